package com.rensator;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's start, with Robolectric as its host (README: run by name, left out of the test run):
 * a phone with two SIMs and a camera, the backends from stubs/, the launcher activity and each one
 * it opens; then it prints what the screen shows (also target/start-screen.txt) and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.phone();
        Host.backend();
        Activity screen = Host.launch(splash.class);
        for (Activity next = Host.next(screen); next != null; next = Host.next(screen)) {
            screen = next;
        }
        Host.grantAsked(screen);
        String shown = Host.describe(screen);
        System.out.println(shown);
        Files.write(new File("target/start-screen.txt").toPath(), shown.getBytes(StandardCharsets.UTF_8));
        Host.png(screen, new File("target/start-screen.png"));
    }
}
