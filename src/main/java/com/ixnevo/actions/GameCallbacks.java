package com.ixnevo.actions;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.campaign.Chapter;
import com.ixnevo.pathfinding.Point;

/**
 * Callbacks the turn and battle logic uses to drive the screen and reach the game subsystems.
 */
public interface GameCallbacks {
    void redraw();

    void showTurn(int turnNumber);

    void flashTile(int tileId, int col);

    void focusTile(Point tile);

    void focusUnit(Unit unit);

    void showMessage(String message, int duration);

    void showDialog(String title, String message);

    void setBusy(boolean busy);

    /**
     * Returns the chosen option as an int.
     */
    int showChoice(String title, String options);

    void markTile(Point tile);

    void markUnit(Unit unit);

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

    Chapter getHud();

    void beginTurn();

    void resetSelection();

    void showMenu();

    boolean isGameOver();

    boolean isAnimating();
}
