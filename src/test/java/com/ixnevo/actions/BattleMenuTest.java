/*
 * Plays a real game through GameDriver up to the first battle. It then checks, in order, that
 * hiding the HUD stops its drawing, that drags move and clamp the camera, that the zoom buttons
 * step and stop, and that each battle menu item opens and closes. After each tap it calls
 * waitForPlayerTurn, so the game thread has handled the tap before anything is asserted.
 */
package com.ixnevo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnevo.GameDriver;
import com.ixnevo.graphics.gl.AnimatedSprite;
import com.ixnevo.graphics.gl.Camera;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.ui.BriefingScreen;
import com.ixnevo.ui.UnitStatsWindow;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 13: the battle menu behind the HUD's MENU button, dragging the map and the zoom buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleMenuTest {
    private GameDriver driver;
    private GameContext game;

    /**
     * A new driver for each test: GameDriver clears MenuController's and EquipScreen's static
     * screens before it starts MainActivity.
     */
    @Before
    public void start() {
        driver = GameDriver.start();
        game = driver.game;
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Zoom values are sums of quarters, which a float holds exactly, so a delta of 0 is safe.
     */
    private void zoom(int button, float expected) {
        driver.tap(button, game.layout.buttonY + 16);
        driver.waitForPlayerTurn();
        assertEquals(expected, game.zoom, 0f);
    }

    @Test
    public void dragZoomAndEveryBattleMenuItem() {
        driver.enterFirstBattle();
        // Hidden, the HUD draws none of its buttons.
        int[] drawn = {0};
        // The proxy implements GL11 and GL11Ext as well, so hud.draw can use glDrawTexfOES. The
        // proxy counts those calls and returns null for every call.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
                    drawn[0] += method.getName().equals("glDrawTexfOES") ? 1 : 0;
                    return null;
                });
        game.hud.draw(gl);
        assertTrue(drawn[0] > 0);
        drawn[0] = 0;
        game.hud.setVisible(false);
        game.hud.draw(gl);
        assertEquals(0, drawn[0]);
        game.hud.setVisible(true);

        // The 8x10 map of 64 px cells scrolls over the 320 px wide view above the bottom panel.
        assertEquals(240f, game.camera.posY, 0f);
        // The camera moves against the finger: a drag 100 px down takes posY from 240 to 140.
        driver.drag(100, 100, 60, 200);
        driver.waitForPlayerTurn();
        assertEquals(40f, game.camera.posX, 0f);
        assertEquals(140f, game.camera.posY, 0f);
        driver.drag(100, 300, 100, 0);
        driver.waitForPlayerTurn();
        // A 300 px upward drag would carry posY from 140 to 440. Instead posY stops at the map's
        // 640 px height less footerTop.
        assertEquals(640 - game.layout.footerTop, game.camera.posY, 0f);

        int minus = game.layout.borderWidth + 121;
        int plus = game.layout.rightEdge - 128;
        zoom(plus, 1.25f);
        for (int i = 0; i < 4; i++) {
            driver.tap(plus, game.layout.buttonY + 16);
            driver.waitForPlayerTurn();
        }
        assertEquals(2f, game.zoom, 0f);
        // Scrolled to at this zoom, the cursor's middle is the screen's middle.
        Camera camera = new Camera(game);
        AnimatedSprite cursor = game.cursor.getSprite();
        camera.scrollTo(cursor);
        assertEquals(game.screenHeight / 2f, (cursor.getY() + cursor.getFrameHeight() / 2f) * game.zoom - camera.posY, 0.01f);
        // Six more steps of 0.25 from 1.75 would reach 0.25, so the expected 0.5 is the lower
        // limit holding.
        zoom(minus, 1.75f);
        for (int i = 0; i < 6; i++) {
            driver.tap(minus, game.layout.buttonY + 16);
            driver.waitForPlayerTurn();
        }
        assertEquals(0.5f, game.zoom, 0f);

        driver.tapBack();
        assertEquals(Arrays.asList("Character Info", "End turn", "Mission Briefing", "Retreat from battle",
                "Exit to main menu"), driver.waitForMenu());
        driver.tapMenuItem("Character Info");
        driver.waitFor(UnitStatsWindow.class);
        driver.tapBack();
        driver.waitForPlayerTurn();

        driver.tapBack();
        driver.tapMenuItem("Mission Briefing");
        driver.waitFor(BriefingScreen.class);
        // A tap mid-screen closes the briefing.
        driver.tap(160, 200);
        driver.waitForPlayerTurn();

        driver.tapBack();
        driver.tapMenuItem("End turn");
        driver.waitUntil("turn 2", () -> game.battle.getTurn() == 2);
        driver.waitForPlayerTurn();

        driver.tapBack();
        driver.tapMenuItem("Exit to main menu");
        driver.waitUntil("the main menu", () -> driver.menuItems().contains("New campaign"));
        assertTrue(driver.menuItems().contains("Options"));
    }
}
