package com.rensator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Backend;

/** Each test on a new phone (Host.phone) with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void phoneAndBackend() throws Exception {
        Host.phone();
        backend = Host.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
