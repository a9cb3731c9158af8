package com.ixnevo.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.ixnevo.battle.SortableUnitList;
import com.ixnevo.battle.SpriteGroup;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.campaign.Chapter;
import com.ixnevo.campaign.SaveSlots;
import com.ixnevo.campaign.Stage;
import com.ixnevo.cursor.CursorPath;
import com.ixnevo.graphics.gl.DrawableManager;
import com.ixnevo.graphics.gl.TextLabel;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.kingturn.R;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.ListCursor;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.TouchState;
import com.ixnevo.ui.Backdrop;
import com.ixnevo.ui.BattleMenu;
import com.ixnevo.ui.CampMenu;
import com.ixnevo.ui.CampaignMap;
import com.ixnevo.ui.CharacterListScreen;
import com.ixnevo.ui.ConfirmDialog;
import com.ixnevo.ui.CoordinateLabel;
import com.ixnevo.ui.ItemMenu;
import com.ixnevo.ui.LoadGameScreen;
import com.ixnevo.ui.MainMenuScreen;
import com.ixnevo.ui.MenuController;
import com.ixnevo.ui.MercenaryScreen;
import com.ixnevo.ui.OptionsMenu;
import com.ixnevo.ui.SaveSlotScreen;
import com.ixnevo.ui.SellItemsScreen;
import com.ixnevo.ui.ShopScreen;
import com.ixnevo.ui.SplashScreen;
import com.ixnevo.ui.TimedMessage;

import java.io.IOException;
import java.util.Iterator;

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
    /**
     * The units' cells when the battle loop last looked, to tell when a unit has moved.
     */
    private String unitCells;

    public GameThread(GameContext game) {
        gameState = game;
        backdrop = new Backdrop(game);
        marks = new SpriteGroup();
    }

    @Override
    public void run() {
        // Built once on this thread; every pass of the main menu puts the same splash screen back
        // under the new menu.
        splash = new SplashScreen(gameState);
        mainMenu();
    }

    /**
     * A new menu is built on every pass, so Continue is offered only while slot 5 reads "valid".
     * The splash screen stays under it. -2 means the game stopped, and so does the loop.
     */
    private void mainMenu() {
        // Only a stopped game ends this loop; a menu result of -2 falls to default and the check
        // here then sees running false.
        while (gameState.running) {
            // Clearing first drops whatever layers a camp or battle left in the scene before the
            // splash screen is added again.
            gameState.scene.clear();
            gameState.scene.add(splash);
            gameState.surface.requestRender();
            switch (new MainMenuScreen(gameState, gameState.layout.textFont).run()) {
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
     * Main menu 1: the chapter picker; "" (back) returns to the menu. A new campaign starts with
     * no scenario won, an empty party, inventory and purse, in the camp of the chosen chapter.
     */
    private void newCampaign() {
        String key = ItemMenu.create(gameState, gameState.campaign).selectedName();
        // An empty name is the picker's back, which leaves the campaign as it was.
        if (!key.equals("")) {
            chapterKey = key;
            Chapter chapter = gameState.campaign.getEntry(key);
            chapter.clearSelection();
            chapter.clearSelectedIds();
            // Status 0 is the chapter with no scenario won; the party, the inventory and the gold
            // are emptied next.
            chapter.status = 0;
            gameState.allies.reset();
            gameState.enemies.reset();
            gameState.player.clear();
            Unit.setGold(0);
            camp();
        }
    }

    /**
     * The camp of chapterKey: scenario 0, the Ally Camp, is loaded on entry and again after each
     * scenario. Its MENU button opens the battle menu, whose Exit to main menu (menuChoice 8)
     * leaves the camp, as it does from a battle.
     */
    private void camp() {
        loadCamp();
        // A menuChoice of 8 left from an earlier battle or camp would otherwise end this camp
        // before its first menu.
        menuChoice = 0;
        while (gameState.running && menuChoice != 8) {
            switch (CampMenu.create(gameState).run()) {
                case 1:
                    nextScenario();
                    break;
                case 2:
                    itemMerchant();
                    break;
                case 3:
                    equipItems();
                    break;
                case 4:
                    manageUnusedItems();
                    break;
                case 5:
                    mercenaries();
                    break;
                case 6:
                    training();
                    break;
                case -1:
                    battleMenu();
                    // Exit to main menu leaves at once; the loop's own check would end it the same
                    // way.
                    if (menuChoice == 8) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the Ally Camp of the chapter and its scene. The allies still on a battle's map go back
     * to the reserve first, so the camp's load keeps them rather than making its party anew.
     */
    private void loadCamp() {
        gameState.allies.refresh();
        load(0);
    }

    /**
     * Loads the chapter's scenario as a new game and builds its battle objects under the scene
     * lock, so no frame draws the units while they are read.
     */
    private void load(int node) {
        // setUpBattle clears and refills the scene, so a frame drawn between the two calls could
        // see a half-built scene.
        synchronized (gameState.scene.lock) {
            gameState.battle.startBattle(chapterKey, node, true);
            setUpBattle();
        }
    }

    /**
     * Camp 1: the campaign map offers the chapter's nodes whose parent is won; the chosen node is
     * played, back (-1) stays in the camp.
     */
    private void nextScenario() {
        int node = new CampaignMap(gameState).selectLevel();
        // Node 0 is the camp itself and a negative node is back, so only positive nodes are
        // played.
        if (node > 0) {
            playScenario(node);
        }
    }

    /**
     * Loads the scenario of the node as a new game, shows its briefing, then builds and plays the
     * battle; then, unless the battle was left for the main menu, the party is back in the camp.
     */
    private void playScenario(int node) {
        // The autosave runs before load, while the stage and turn are still the camp's, so slot 4
        // replays from the camp.
        autosave();
        load(node);
        gameState.battle.cleanup();
        // True sends the start event (type 1) and the first turn start.
        playBattle(true);
        // After Exit to main menu the camp is not reloaded; its loop ends on menuChoice 8.
        if (menuChoice != 8) {
            loadCamp();
        }
    }

    /**
     * Camp 2: the shop for the whole party; its filters are all weapons, all armour, and then
     * accessories and items.
     */
    private void itemMerchant() {
        new ShopScreen(gameState, null, (byte) 1, (byte) 6).open();
    }

    /**
     * Camp 3: the equipment tab of the character screens, from the first unit of the party.
     */
    private void equipItems() {
        // The instance is not kept; runChain is static. Tab 1 is the equipment tab.
        new MenuController(gameState);
        MenuController.runChain(1, gameState.allies.unitAt(0), new ListCursor(gameState.allies.getUnits()));
    }

    /**
     * Camp 4: the items that no unit wears, to sell.
     */
    private void manageUnusedItems() {
        new SellItemsScreen(gameState).refresh();
    }

    /**
     * Camp 5: hiring the classes the chapter's victories made hireable, and releasing units.
     */
    private void mercenaries() {
        new MercenaryScreen(gameState).open();
    }

    /**
     * Camp 6: the party's list; in the camp a unit opens its character screens, training first.
     */
    private void training() {
        new CharacterListScreen(gameState, gameState.allies, null, gameState.layout.textFont, false).runList();
    }

    /**
     * Main menu 2: slot 5 holds the game that was left.
     */
    private void continueGame() {
        resumeGame(gameState.saves.loadSlot(5));
    }

    /**
     * Main menu 3: the load screen gives the loaded map, or null on back.
     */
    private void loadGame() {
        resumeGame(LoadGameScreen.create(gameState, gameState.saves).runSelection());
    }

    /**
     * Goes on with the game that Continue or Load read, in its chapter: a game saved in a battle
     * plays on from its saved turn, without the briefing and the start event; then, or at once for
     * a game saved in the camp, the camp. Exit to main menu from the battle returns to the main
     * menu. Nothing happens when no map was read (null).
     */
    private void resumeGame(TileMap loadedMap) {
        if (loadedMap != null) {
            // The chapter comes from the save, so the camp opened after this is that game's
            // chapter.
            chapterKey = gameState.battle.getSaveName();
            if (!gameState.campaign.shouldShow(gameState.battle.getStage())) {
                // loadSlot has already set the map and the cursor, so only the battle objects are
                // built here, without load.
                setUpBattle();
                playBattle(false);
                if (menuChoice == 8) {
                    return;
                }
            }
            camp();
        }
    }

    /**
     * Writes the camp to the autosave slot 4, "Replay last scenario", before a scenario starts; a
     * failed write is told and the scenario starts all the same.
     */
    private void autosave() {
        SaveSlots slots = gameState.saves.loadInfo();
        // The status of the chapter in play is recorded in the slot info that is written with slot
        // 4.
        slots.recordWin(4, gameState.battle.getRecord().status);
        try {
            gameState.saves.saveSlot(4, gameState.battle.getSaveName(), gameState.battle.getStage(),
                    gameState.battle.getTurn(), slots);
        } catch (IOException e) {
            showMessage("Info", "The autosave could not be written.");
        }
    }

    /**
     * Writes the game in play, in the camp or in a battle, to the suspend slot 5 and marks it
     * "valid", so the main menu offers Continue. The activity calls it when it is paused; nothing is
     * written before a game has been loaded. A slot that cannot be written is not marked, and the
     * pausing activity has no screen to tell it on.
     */
    public void suspendSave() {
        if (gameState.battle.getSaveName() != null) {
            SaveSlots slots = gameState.saves.loadInfo();
            slots.setSlotText(5, "valid");
            try {
                gameState.saves.saveSlot(5, gameState.battle.getSaveName(), gameState.battle.getStage(),
                        gameState.battle.getTurn(), slots);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Main menu 4: the options menu only changes GameOptions, so they are written when it closes.
     */
    private void options() {
        new OptionsMenu(gameState).run();
        try {
            GameOptions.saveOptions(gameState);
        } catch (IOException e) {
            showMessage("Info", "The options could not be saved.");
        }
    }

    /**
     * Main menu 5 and 6: opens the address of the string resource in the browser.
     */
    private void openLink(final int address) {
        final Activity activity = gameState.activity;
        // Posted to the UI thread; this call returns at once and the main menu comes up again
        // behind the browser.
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
        // Android dialogs are built on the UI thread. The call returns at once, so the main menu
        // loop goes on under the open dialog.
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
     * and the cursor. The rules, the range overlay and the turn controller keep the map they find
     * when built, so each map gets new ones; the AI is also the rules.
     */
    void setUpBattle() {
        GameContext game = gameState;
        game.ai = new UnitAI(game);
        game.rules = game.ai;
        game.rangeOverlay = new RangeOverlay(game);
        game.turn = new TurnController(game);
        // Marks from the previous map would otherwise be drawn on the new one.
        marks.clear();
        game.turn.resetUi();
        DrawableManager scene = game.scene;
        // The order puts the tile overlays and marks after the map and pieces, then the units, the
        // cursor and the panels, with the HUD last.
        scene.clear();
        scene.add(game.tileMap);
        scene.add(game.pieces);
        scene.add(game.moveTiles);
        scene.add(game.areaTiles);
        scene.add(game.rangeTiles);
        scene.add(marks);
        scene.add(game.board);
        scene.add(game.cursor);
        scene.add(backdrop);
        scene.add(new CoordinateLabel(game));
        scene.add(game.hud);
        // The kept zoom is applied again, so the camera bounds follow the new map's size.
        zoomTo(game.zoom);
        // Scrolls only after zoomTo has set the bounds for this map.
        game.camera.scrollTo(game.cursor.getSprite());
    }

    /**
     * Plays the battle until it has a result or Exit to main menu is chosen (menuChoice 8): the
     * player's phase, each AI side's phase, then the end of the round (type 3). A fresh battle
     * first sends its start (type 1); a loaded one goes on where it was saved.
     */
    void playBattle(boolean fresh) {
        menuChoice = 0;
        // With null the first idle step finds the units moved, so one type 7 is sent at the start
        // of every battle, fresh or loaded.
        unitCells = null;
        if (fresh) {
            gameState.actionQueue.enqueue(new Stage(1, 0, "", -1, Stage.ORIGIN, Stage.EMPTY_TEXT));
            runQueue();
        }
        // A loaded game has had the start of its saved turn, so only its first player phase skips
        // it.
        boolean turnStarts = fresh;
        while (battleGoesOn()) {
            playerPhase(turnStarts);
            turnStarts = true;
            // Sides 1 and 2 play in order; the check stops the phases as soon as a result is set.
            for (int side = 1; side <= 2 && battleGoesOn(); side++) {
                aiPhase(side);
            }
            if (battleGoesOn()) {
                gameState.actionQueue.enqueue(new Stage(3, 0, "", gameState.battle.getTurn(), Stage.ORIGIN, Stage.EMPTY_TEXT));
                runQueue();
            }
        }
        // Runs what the last phase or the result queued before the battle loop leaves.
        runQueue();
    }

    /**
     * The battle goes on while the game runs, no result is set and Exit to main menu was not chosen.
     */
    private boolean battleGoesOn() {
        return gameState.running && gameState.battle.getResult() == 0 && menuChoice != 8;
    }

    /**
     * The player's phase: the start of side 0's turn (which a loaded game has had already), then
     * one input step per tap until End turn. Touches wait while the queue or the scene is busy; a
     * drag scrolls the map.
     */
    private void playerPhase(boolean turnStarts) {
        beginTurn();
        if (turnStarts) {
            // Only on a new turn; a loaded game resumes inside its saved player turn.
            gameState.board.applyTurn(0);
            gameState.actionQueue.queueTurnSet(gameState.battle.getTurn());
        }
        resetSelection();
        while (playerTurn && battleGoesOn()) {
            if (!battleStep()) {
                TouchState touch = gameState.input.poll();
                if (touch.isMoving()) {
                    gameState.camera.handleDrag(touch);
                } else if (touch.isPressed()) {
                    tap(touch);
                }
            }
        }
        // Runs when End turn or Exit to main menu set playerTurn false, or the battle ends.
        gameState.board.markIdle(0);
    }

    /**
     * One AI side's phase: the start of its turn, then UnitAI.rollSpread moves one unit per queued
     * tick until the side is done. A tap makes the rest of the phase's moves instant.
     */
    private void aiPhase(int side) {
        gameState.board.applyTurn(side);
        gameState.actionQueue.queueTick(side);
        // The phase ends once the queue is empty; playerTurn is not read here.
        while (gameState.running && battleStep()) {
            TouchState touch = gameState.input.poll();
            if (touch.isMoving()) {
                gameState.camera.handleDrag(touch);
            } else if (touch.isPressed()) {
                instantMove = true;
            }
        }
        // Cleared so the next phase's moves are watched again.
        instantMove = false;
    }

    /**
     * Runs the queue until it is empty and the scene is still.
     */
    private void runQueue() {
        // Not a busy spin: battleStep always calls step, which sleeps 40 ms.
        while (gameState.running && battleStep()) {
        }
    }

    /**
     * Runs the queue one step (held while the scene moves, unless moves are instant) and draws.
     * Once the queue is empty after a unit has moved, a unit reaching a cell (type 7) is sent.
     *
     * @return whether the queue still has work
     */
    private boolean battleStep() {
        // animating is the value from the previous step, so the queue holds while the last frame
        // still moved.
        boolean busy = gameState.actionQueue.processQueue(animating, instantMove);
        if (!busy && unitsMoved()) {
            gameState.actionQueue.enqueue(new Stage(7, 0, "", -1, Stage.ORIGIN, Stage.EMPTY_TEXT));
            // Reported as busy so callers step once more and the type 7 event is run.
            busy = true;
        }
        // Called even when idle, so frames are asked for and the loop sleeps each pass.
        step();
        return busy;
    }

    /**
     * Whether any unit stands elsewhere than at the last call, or units came or went.
     */
    private boolean unitsMoved() {
        // Units at (2,3) and (5,1) give "2,3;5,1;". A change in the board's order also counts as a
        // move.
        StringBuilder cells = new StringBuilder();
        for (Iterator i = gameState.board.iterator(); i.hasNext();) {
            Point cell = ((Unit) i.next()).getPosition();
            cells.append(cell.getCol()).append(',').append(cell.getRow()).append(';');
        }
        // The first call after unitCells is set to null always reports a move.
        boolean moved = !cells.toString().equals(unitCells);
        unitCells = cells.toString();
        return moved;
    }

    /**
     * A tap in the player's phase: the zoom buttons; the HUD, whose right button opens the battle
     * menu while no unit is selected and steps back otherwise, as the left one does; or a map cell.
     * A cell other than the cursor's draws the cursor there, a tap on the cursor's cell confirms
     * it. A confirmed free ally barracks with no unit selected opens the reserve to deploy from;
     * any other cell is one input step of the turn controller.
     */
    private void tap(TouchState touch) {
        GameContext game = gameState;
        if (backdrop.onIncreaseTouch(touch)) {
            // Steps of 0.25 held to 0.5..2: from 1.75 a tap gives 2, and more taps stay at 2.
            zoomTo(Math.min(game.zoom + 0.25f, 2f));
        } else if (backdrop.onDecreaseTouch(touch)) {
            zoomTo(Math.max(game.zoom - 0.25f, 0.5f));
        } else if (game.hud.onMiddleTouch(touch)) {
            // Step 0 is no unit selected.
            if (game.turn.getStep() == 0) {
                battleMenu();
            } else {
                game.turn.cancel();
            }
        } else if (game.hud.onLeftTouch(touch)) {
            game.turn.cancel();
        } else if (touch.startY < game.layout.footerTop) {
            Point cell = game.tileMap.getTileAt(touch.startX, touch.startY);
            // A tap off the map is ignored.
            if (cell == null) {
                return;
            }
            if (cell.equals(game.cursor.getPosition())) {
                confirmPressed = true;
            } else {
                game.cursor.moveTo(cell.getCol(), cell.getRow());
                // Steps until the cursor has arrived, so advance reads the cursor on the tapped
                // cell; a stopped game ends the wait.
                do {
                    step();
                } while (game.running && !cell.equals(game.cursor.getPosition()));
            }
            if (confirmPressed && game.turn.getStep() == 0 && game.board.unitAt(cell) == null
                    && game.pieces.isSpawnTile(cell.getCol(), cell.getRow())) {
                // The tapped barracks is passed so the reserve unit picked is deployed on it.
                new CharacterListScreen(game, game.allies, cell, game.layout.textFont, false).runList();
            } else {
                game.turn.advance();
            }
        }
    }

    /**
     * Sets game.zoom and scales every layer by it; the camera is bounded by the zoomed map less the
     * view above the bottom panel.
     */
    private void zoomTo(float zoom) {
        gameState.zoom = zoom;
        gameState.scene.setScale(zoom, zoom);
        // Map 640 px wide at zoom 1.5 on a 480 px screen: 960 - 480 = 480 px of horizontal scroll.
        // The height is bounded by footerTop, the top of the bottom panel.
        gameState.camera.setBounds(gameState.tileMap.getPixelWidth() * zoom - gameState.screenWidth,
                gameState.tileMap.getPixelHeight() * zoom - gameState.layout.footerTop);
        gameState.camera.clamp();
    }

    /**
     * The MENU button's menu. In a battle: 2 Character Info (the character screens of the allies
     * on the map), 3 End turn, 4 Mission Briefing, 5 Retreat from battle, which ends the battle
     * unwon. 8 Exit to main menu ends the player's phase; playBattle and the camp leave on
     * menuChoice 8. Save and load (6, 7) show in the camp only; slots 0-3 are saved there and the
     * autosave slot 4 loads the camp, so a game loaded here goes on in its camp.
     */
    void battleMenu() {
        // showMenu stores the choice in menuChoice, which the camp and playBattle read after this
        // returns.
        showMenu();
        switch (menuChoice) {
            case 2:
                SortableUnitList allies = gameState.board.unitsOfType(0, (byte) 0);
                if (!allies.isEmpty()) {
                    new MenuController(gameState);
                    MenuController.runChain(0, (Unit) allies.get(0), new ListCursor(allies));
                }
                break;
            case 3:
            case 8:
                // Exit shares End turn so the player's phase loop stops; battleGoesOn then ends
                // the battle on menuChoice 8.
                endTurn();
                break;
            case 4:
                // Shows the Mission Briefing again.
                gameState.battle.cleanup();
                break;
            case 5:
                gameState.battle.retreat();
                break;
            case 6:
                SaveSlotScreen.create(gameState, gameState.saves).runSelection();
                break;
            case 7:
                // Null is back from the load screen; the game in play goes on unchanged.
                if (LoadGameScreen.create(gameState, gameState.saves).runSelection() != null) {
                    chapterKey = gameState.battle.getSaveName();
                    loadCamp();
                }
                break;
            default:
                break;
        }
        // Runs after every choice, back included.
        resetSelection();
    }

    /**
     * One step of a waiting loop: moves the scene and the camera on and asks for a frame.
     */
    private void step() {
        // The single | runs both every step; with || the camera would not move while the scene
        // does.
        animating = gameState.scene.step() | gameState.camera.update();
        gameState.surface.requestRender();
        try {
            // 40 ms a step is about 25 steps a second.
            Thread.sleep(40);
        } catch (InterruptedException e) {
        }
    }

    private void addMark(String image, Point tile) {
        CursorPath mark = new CursorPath(gameState, image, 1, 1, gameState.tileMap);
        mark.placeAtCell(tile);
        // One frame only, so the mark does not animate.
        mark.setFrames(new int[] {0});
        marks.add(mark);
        gameState.surface.requestRender();
    }

    public void repaint() {
        gameState.surface.requestRender();
    }

    public void showTurn(int turnNumber) {
        // 1000 ms, about 25 steps at 40 ms each.
        showMessage("Turn " + turnNumber, 1000);
    }

    public void flashTile(int col, int row) {
        gameState.cursor.setCell(col, row);
        gameState.surface.requestRender();
    }

    /**
     * Puts the cursor on the tile and the view over the cursor.
     */
    public void centerOn(Point tile) {
        gameState.cursor.setCell(tile);
        gameState.camera.scrollTo(gameState.cursor.getSprite());
        gameState.surface.requestRender();
    }

    public void focusUnit(Unit unit) {
        centerOn(unit.getPosition());
    }

    /**
     * Shows the text in the middle of the screen for the given milliseconds; the scene goes on
     * moving meanwhile.
     */
    public void showMessage(String message, int duration) {
        TextRenderer font = gameState.layout.textFont;
        TextLabel label = new TextLabel(gameState, font, 14540253);
        label.setTextAt(font.getCenteredX(message), gameState.screenHeight / 2, message);
        // The label lives between push and pop, so it leaves the scene when the time is up.
        gameState.scene.push();
        gameState.scene.add(label);
        long end = System.currentTimeMillis() + duration;
        while (System.currentTimeMillis() < end) {
            step();
        }
        gameState.scene.pop();
        gameState.surface.requestRender();
    }

    /**
     * Blocks until the message is touched away.
     */
    public void showMessage(String title, String message) {
        TimedMessage.create(gameState, title, message, gameState.layout.textFont).show();
    }

    public void setEnabled(boolean enabled) {
        // Only stored; isInputLocked reads it and beginTurn sets it true again every player phase.
        inputEnabled = enabled;
    }

    /**
     * 1 for Yes, 0 for No, -1 if the game stopped first.
     */
    public int confirm(String title, String options) {
        return ConfirmDialog.create(gameState, title, options, gameState.layout.textFont).ask();
    }

    public void markTile(Point tile) {
        addMark("/tt1.png", tile);
    }

    public void refreshUnit(Unit unit) {
        backdrop.clearSelection(unit);
        gameState.surface.requestRender();
    }

    public boolean isInputLocked() {
        return !inputEnabled;
    }

    public void clearHighlights() {
        marks.clear();
        gameState.surface.requestRender();
    }

    public void highlightTile(Point tile) {
        addMark("/ra3.png", tile);
    }

    public void endTurn() {
        // Ends the player's phase loop at its next check.
        playerTurn = false;
    }

    public BoardRules getRules() {
        return gameState.rules;
    }

    public UnitAI getPlayers() {
        return gameState.ai;
    }

    public UnitManager getMap() {
        return gameState.board;
    }

    public BattleController getSidebar() {
        return gameState.battle;
    }

    public TurnController getAudio() {
        return gameState.turn;
    }

    public Chapter getCurrentStage() {
        return gameState.battle.getRecord();
    }

    public void beginTurn() {
        playerTurn = true;
        inputEnabled = true;
    }

    public void resetSelection() {
        gameState.turn.resetUi();
    }

    public void showMenu() {
        menuChoice = new BattleMenu(gameState).run();
    }

    public boolean isGameOver() {
        return gameState.battle.getResult() != 0;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isConfirmPressed() {
        return confirmPressed;
    }

    public void reset() {
        // Clears only confirmPressed, which tap sets and nothing else in this class clears.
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
        gameState.tileMap = map;
        gameState.surface.requestRender();
    }
}
