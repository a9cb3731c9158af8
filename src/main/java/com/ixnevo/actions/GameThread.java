package com.ixnevo.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.ixnevo.battle.SpriteGroup;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.campaign.Chapter;
import com.ixnevo.cursor.CursorPath;
import com.ixnevo.graphics.gl.TextLabel;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.kingturn.R;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.ui.Backdrop;
import com.ixnevo.ui.BattleMenu;
import com.ixnevo.ui.ConfirmDialog;
import com.ixnevo.ui.ItemMenu;
import com.ixnevo.ui.LoadGameScreen;
import com.ixnevo.ui.MainMenuScreen;
import com.ixnevo.ui.OptionsMenu;
import com.ixnevo.ui.SplashScreen;
import com.ixnevo.ui.TimedMessage;

/**
 * The thread that runs every blocking screen: the splash screen, then the main menu and whatever
 * its items lead to. It also answers the callbacks of the battle and turn logic, which run on it.
 */
public final class GameThread extends Thread implements GameCallbacks {
    GameContext gameState;

    private SplashScreen splash;
    /**
     * Bottom info panel of the battle screen. It keeps the texts of the unit it shows, so a unit
     * whose values change is cleared from it.
     */
    private Backdrop backdrop;
    /**
     * Path and target markers set by highlightTile and markTile, drawn above the map.
     */
    private SpriteGroup marks;

    /**
     * Chapter chosen by New campaign.
     */
    private String chapterKey;
    /**
     * Map of the game read by Continue or Load; null when nothing was read.
     */
    private TileMap loadedMap;
    /**
     * Result of the last battle menu shown by showMenu.
     */
    private int menuChoice;

    /**
     * The battle loop sets confirmPressed when a tap lands on the cursor cell and instantMove while
     * moves need not be watched; the last step's scene and camera movement is kept in animating.
     */
    private boolean confirmPressed;
    private boolean instantMove;
    private boolean animating;
    private boolean playerTurn;
    private boolean inputEnabled = true;

    public GameThread(GameContext game) {
        gameState = game;
        backdrop = new Backdrop(game);
        marks = new SpriteGroup();
    }

    @Override
    public void run() {
        splash = new SplashScreen(gameState);
        mainMenu();
    }

    /**
     * A new menu is built on every pass, so Continue is offered only while slot 5 reads "valid".
     * The splash screen stays under it. -2 means the game stopped, and so does the loop.
     */
    private void mainMenu() {
        while (gameState.running) {
            gameState.scene.clear();
            gameState.scene.add(splash);
            gameState.saveData.requestRender();
            switch (new MainMenuScreen(gameState, gameState.music.fontLoader).run()) {
                case 1:
                    newCampaign();
                    break;
                case 2:
                    continueGame();
                    break;
                case 3:
                    loadGame();
                    break;
                case 4:
                    options();
                    break;
                case 5:
                    openLink(R.string.tutorial_url);
                    break;
                case 6:
                    openLink(R.string.studio_url);
                    break;
                case -1:
                    showExitDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Main menu 1: the chapter picker; "" (back) returns to the menu. The camp of the chosen
     * chapter starts from chapterKey.
     */
    private void newCampaign() {
        String key = ItemMenu.create(gameState, gameState.ads).selectedName();
        if (!key.equals("")) {
            chapterKey = key;
        }
    }

    /**
     * Main menu 2: slot 5 holds the game that was left.
     */
    private void continueGame() {
        loadedMap = gameState.clock.loadSlot(5);
    }

    /**
     * Main menu 3: the load screen gives the loaded map, or null on back.
     */
    private void loadGame() {
        loadedMap = LoadGameScreen.create(gameState, gameState.clock).runSelection();
    }

    /**
     * Main menu 4: the options menu only changes GameOptions, so they are written when it closes.
     */
    private void options() {
        new OptionsMenu(gameState).run();
        GameOptions.saveOptions(gameState);
    }

    /**
     * Main menu 5 and 6: opens the address of the string resource in the browser.
     */
    private void openLink(final int address) {
        final Activity activity = gameState.activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(address))));
            }
        });
    }

    /**
     * Main menu back and the Back key: Yes ends the process, No leaves the game as it is.
     */
    public void showExitDialog() {
        final Activity activity = gameState.activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("Exit the game?")
                        .setPositiveButton("Yes", new ExitClickListener(GameThread.this))
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    /**
     * Per-battle objects and the scene's layers, after startBattle or loadSlot has set the map
     * and the cursor.
     */
    void setUpBattle() {
    }

    /**
     * Plays the battle until it has a result; a fresh battle first sends its start event.
     */
    void playBattle(boolean fresh) {
    }

    /**
     * One step of a waiting loop: moves the scene and the camera on and asks for a frame.
     */
    private void step() {
        animating = gameState.scene.step() | gameState.dialogs.update();
        gameState.saveData.requestRender();
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
        }
    }

    private void addMark(String image, Point tile) {
        CursorPath mark = new CursorPath(gameState, image, 1, 1, gameState.animator);
        mark.placeAtCell(tile);
        mark.setFrames(new int[] {0});
        marks.add(mark);
        gameState.saveData.requestRender();
    }

    public void repaint() {
        gameState.saveData.requestRender();
    }

    public void showTurn(int turnNumber) {
        showMessage("Turn " + turnNumber, 1000);
    }

    public void flashTile(int col, int row) {
        gameState.resources.setCell(col, row);
        gameState.saveData.requestRender();
    }

    /**
     * Puts the cursor on the tile and the view over the cursor.
     */
    public void centerOn(Point tile) {
        gameState.resources.setCell(tile);
        gameState.dialogs.scrollTo(gameState.resources.getSprite());
        gameState.saveData.requestRender();
    }

    public void focusUnit(Unit unit) {
        centerOn(unit.getPosition());
    }

    /**
     * Shows the text in the middle of the screen for the given milliseconds; the scene goes on
     * moving meanwhile.
     */
    public void showMessage(String message, int duration) {
        TextRenderer font = gameState.music.fontLoader;
        TextLabel label = new TextLabel(gameState, font, 14540253);
        label.setTextAt(font.getCenteredX(message), gameState.cellCount / 2, message);
        gameState.scene.push();
        gameState.scene.add(label);
        long end = System.currentTimeMillis() + duration;
        while (System.currentTimeMillis() < end) {
            step();
        }
        gameState.scene.pop();
        gameState.saveData.requestRender();
    }

    /**
     * Blocks until the message is touched away.
     */
    public void showMessage(String title, String message) {
        TimedMessage.create(gameState, title, message, gameState.music.fontLoader).getWidth();
    }

    public void setEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * 1 for Yes, 0 for No, -1 if the game stopped first.
     */
    public int confirm(String title, String options) {
        return ConfirmDialog.create(gameState, title, options, gameState.music.fontLoader).getWidth();
    }

    public void markTile(Point tile) {
        addMark("/tt1.png", tile);
    }

    public void refreshUnit(Unit unit) {
        backdrop.clearSelection(unit);
        gameState.saveData.requestRender();
    }

    public boolean isInputLocked() {
        return !inputEnabled;
    }

    public void clearHighlights() {
        marks.clear();
        gameState.saveData.requestRender();
    }

    public void highlightTile(Point tile) {
        addMark("/ra3.png", tile);
    }

    public void endTurn() {
        playerTurn = false;
    }

    public BoardRules getRules() {
        return gameState.settings;
    }

    public UnitAI getPlayers() {
        return gameState.sprites;
    }

    public UnitManager getMap() {
        return gameState.board;
    }

    public BattleController getSidebar() {
        return gameState.progress;
    }

    public TurnController getAudio() {
        return gameState.tutorial;
    }

    public Chapter getCurrentStage() {
        return gameState.progress.getRecord();
    }

    public void beginTurn() {
        playerTurn = true;
        inputEnabled = true;
    }

    public void resetSelection() {
        gameState.tutorial.resetUi();
    }

    public void showMenu() {
        menuChoice = new BattleMenu(gameState).run();
    }

    public boolean isGameOver() {
        return gameState.progress.getResult() != 0;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isConfirmPressed() {
        return confirmPressed;
    }

    public void reset() {
        confirmPressed = false;
    }

    /**
     * The HUD draws its buttons on the screen, so its commands are always in use.
     */
    public boolean usesSoftKeys() {
        return true;
    }

    public boolean isInstantMove() {
        return instantMove;
    }

    public boolean isActive() {
        return playerTurn;
    }

    public void setMap(TileMap map) {
        gameState.animator = map;
        gameState.saveData.requestRender();
    }
}
