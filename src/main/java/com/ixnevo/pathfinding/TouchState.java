/*
 * Mutable gesture record filled by TouchTracker: state is 0 as created, -1 after a touch-down, 1
 * for a tap release and 2 while dragging. While dragging, the start fields hold the previous
 * position and the curr fields the newest.
 */
package com.ixnevo.pathfinding;

public final class TouchState {
    /**
     * How far a move must get from the start point on either axis before it counts as a drag.
     */
    public static int threshold = 18;
    public int currX;
    public int currY;
    public int startX;
    public int startY;
    public int state;
    private static TouchState instance = null;

    public TouchState() {
        state = 0;
        startX = 0;
        startY = 0;
        currX = 0;
        currY = 0;
    }

    /**
     * TouchTracker.poll returns this shared instance when no gesture applies.
     */
    public static TouchState getInstance() {
        if (instance == null) {
            instance = new TouchState();
        }
        return instance;
    }

    public final boolean isPressed() {
        return state == 1;
    }

    public final boolean isSwipeUp() {
        return state == 2 && currY < startY;
    }

    public final boolean isSwipeDown() {
        return state == 2 && currY > startY;
    }

    public final boolean isMoving() {
        return state == 2;
    }
}
