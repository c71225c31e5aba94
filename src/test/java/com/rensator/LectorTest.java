package com.rensator;

import android.support.design.widget.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LectorTest {
    @Before
    public void device() throws Exception {
        Host.phone();
    }

    @Test
    public void grantedPermissionsBuildTheTabs() {
        lector reader = Host.lector();
        TabLayout tabs = reader.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Manual", tabs.getTabAt(1).getText());
        assertNotNull(reader.scanFragment);
    }
}
