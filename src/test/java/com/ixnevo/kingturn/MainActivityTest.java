package com.ixnevo.kingturn;

import static org.junit.Assert.assertEquals;

import com.ixnevo.GameDriver;
import com.ixnevo.ui.SplashScreen;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 7: the game starts, shows the splash with the manifest's version and offers the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GameDriver driver;

    @Before
    public void start() {
        // Each test gets a fresh game, and stop() ends it afterwards, pass or fail.
        driver = GameDriver.start();
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void startsWithSplashAndMainMenu() {
        // Blocks until the splash is on screen.
        SplashScreen splash = driver.waitFor(SplashScreen.class);
        // versionName 1.0 in AndroidManifest.xml
        assertEquals("V.1.0", GameDriver.field(splash, "versionText"));

        // A fresh install has no save in slot 5, so there is no Continue.
        assertEquals(Arrays.asList("New campaign", "Load", "Options", "Tutorial - YouTube", "Larkfield Studio"),
                driver.waitForMenu());
    }
}
