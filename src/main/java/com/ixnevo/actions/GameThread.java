package com.ixnevo.actions;

import com.ixnevo.pathfinding.GameContext;

public final class GameThread extends Thread {
    GameContext gameState;
}
