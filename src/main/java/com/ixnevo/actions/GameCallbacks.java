package com.ixnevo.actions;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.campaign.Chapter;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.Point;

/**
 * Callbacks the turn and battle logic uses to drive the screen and reach the game subsystems.
 */
public interface GameCallbacks {
    void repaint();

    void showTurn(int turnNumber);

    void flashTile(int tileId, int col);

    void centerOn(Point tile);

    void focusUnit(Unit unit);

    void showMessage(String message, int duration);

    void showMessage(String title, String message);

    void setEnabled(boolean enabled);

    /**
     * Returns the chosen option as an int.
     */
    int confirm(String title, String options);

    void markTile(Point tile);

    void refreshUnit(Unit unit);

    boolean isInputLocked();

    void clearHighlights();

    void highlightTile(Point tile);

    void endTurn();

    /**
     * The getter names below do not match their return types. Go by the type.
     */
    BoardRules getRules();

    UnitAI getPlayers();

    UnitManager getMap();

    BattleController getSidebar();

    TurnController getAudio();

    Chapter getCurrentStage();

    void beginTurn();

    void resetSelection();

    void showMenu();

    boolean isGameOver();

    boolean isAnimating();

    /**
     * True when this input step confirms the cursor cell (a second tap on it).
     */
    boolean isConfirmPressed();

    /**
     * The cursor has moved, so a pending confirmation no longer counts.
     */
    void reset();

    boolean usesSoftKeys();

    /**
     * True when units are to be placed at their destination at once instead of walking there.
     */
    boolean isInstantMove();

    /**
     * True while the player's phase is running.
     */
    boolean isActive();

    void setMap(TileMap map);
}
