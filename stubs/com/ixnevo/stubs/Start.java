package com.ixnevo.stubs;

import com.ixnevo.GameDriver;
import com.ixnevo.ui.SplashScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host (see README.md): Robolectric stands in for the phone, so the game is
 * started as a Robolectric-run class. It starts MainActivity, lets the splash screen pass, draws a
 * frame through StandInGL and prints what the main menu offers. Its name matches none of
 * surefire's test patterns, so only {@code -Dtest=Start} runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        GameDriver driver = GameDriver.start();
        try {
            driver.waitFor(SplashScreen.class);
            List<String> items = driver.waitForMenu();
            driver.frame();
            System.out.println("The game is running. Main menu:");
            for (String item : items) {
                System.out.println("  " + item);
            }
        } finally {
            driver.stop();
        }
    }
}
