/*
 * Drives the running game through GameDriver to check the main menu and the exit flow. One test
 * checks that each menu link starts a VIEW intent whose data is the address held in a string
 * resource. The other checks that Back, from the on-screen button or the Android key, opens a
 * confirm dialog: No keeps the game thread alive, while Yes kills the process. Tearing down the
 * activity then stops the game loop. Each test gets its own driver, which is stopped afterwards.
 */
package com.ixnevo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import com.ixnevo.GameDriver;
import com.ixnevo.kingturn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Issue 18: the main menu's two links open their addresses; Back asks before the game ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitAndLinksTest {
    /**
     * A new driver per test, so each test starts from the main menu of a fresh game.
     */
    private GameDriver driver;

    @Before
    public void start() {
        driver = GameDriver.start();
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void linksOpenTheirAddresses() {
        assertLinkOpens("Tutorial - YouTube", R.string.tutorial_url);
        assertLinkOpens("Larkfield Studio", R.string.studio_url);
    }

    @Test
    public void backAsksBeforeExit() {
        // The HUD back on the main menu; No keeps the game going.
        driver.waitUntil("the main menu", () -> driver.menuItems().contains("Options"));
        driver.tapBack();
        // null because no dialog has been shown yet, so any dialog that is showing counts.
        AlertDialog first = waitForDialog(null);
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper so the No click is handled before the checks below.
        driver.step();
        assertFalse(first.isShowing());
        driver.waitUntil("the main menu", () -> driver.menuItems().contains("Options"));
        assertTrue(driver.game.running);
        assertTrue(driver.thread.isAlive());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The Android Back key; Yes ends the process.
        assertTrue(driver.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // first is passed in because getLatestAlertDialog still returns it after it closes; the
        // wait only ends once a different dialog is showing.
        AlertDialog second = waitForDialog(first);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click to its listener through the main looper.
        driver.step();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Leaving the activity stops the blocking screens and so the game thread.
        driver.controller.pause().stop().destroy();
        assertFalse(driver.game.running);
        driver.waitUntil("the game thread to end", () -> !driver.thread.isAlive());
    }

    private void assertLinkOpens(String label, int address) {
        driver.tapMenuItem(label);
        // The tap is handled asynchronously, so the test waits for it. peekNextStartedActivity
        // leaves the intent in place, and the next line takes it.
        driver.waitUntil("an intent for " + label, () -> shadowOf(driver.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(driver.activity.getString(address), intent.getDataString());
    }

    private AlertDialog waitForDialog(AlertDialog previous) {
        // Both conditions are needed, so a dialog that was created but is not yet showing does not
        // end the wait.
        driver.waitUntil("the exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(previous, dialog);
        return dialog;
    }
}
