/*
 * Turns raw down, up and move points from the game surface into one reused TouchState, and offers
 * a blocking wait for a tap.
 */
package com.ixnevo.pathfinding;

public final class TouchTracker {
    private GameContext context;
    private TouchState gesture;

    public TouchTracker(GameContext context) {
        this.context = context;
        gesture = new TouchState();
    }

    public final TouchState poll() {
        // A point at (0,0) means no event, so a touch exactly at the origin is ignored. Down, up
        // and move are handled in that order, so a down and an up in the same poll give a tap.
        Point down = context.surface.pollDown();
        int x = down.getCol();
        int y = down.getRow();
        if (!down.isAt(0, 0)) {
            gesture.state = -1;
            gesture.startX = x;
            gesture.startY = y;
            gesture.currX = x;
            gesture.currY = y;
        }

        Point up = context.surface.pollUp();
        // A release after a drag has begun is not reported as a tap.
        if (!up.isAt(0, 0) && !gesture.isMoving()) {
            gesture.state = 1;
            gesture.currX = up.getCol();
            gesture.currY = up.getRow();
            return gesture;
        }
        Point move = context.surface.pollMove();
        // Example: after a down at (100,200), a move to (100,210) is under 18 and ignored, so curr
        // stays (100,200); a move to (100,220) then starts the drag with start (100,200) and curr
        // (100,220).
        if (!move.isAt(0, 0) && (gesture.state == 2 || Math.abs(move.getCol() - gesture.startX) >= TouchState.threshold || Math.abs(move.getRow() - gesture.startY) >= TouchState.threshold)) {
            gesture.state = 2;
            gesture.startX = gesture.currX;
            gesture.startY = gesture.currY;
            gesture.currX = move.getCol();
            gesture.currY = move.getRow();
            return gesture;
        }
        return TouchState.getInstance();
    }

    public final void waitForPress() {
        while (context.running) {
            TouchState result = poll();
            if (result.isPressed()) {
                return;
            }
            try {
                // Polls about every 60 ms; an interrupt is swallowed, and the wait goes on until a
                // tap arrives or running turns false.
                Thread.sleep(60L);
            } catch (InterruptedException e) {
            }
        }
    }
}
