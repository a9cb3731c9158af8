/*
 * Hosts GL rendering in an Android view and passes touch input to the game through three one-slot
 * mailboxes, one each for down, move and up. onTouchEvent stores the latest scaled position of
 * each kind. Each poll method returns that position once and clears it, all under the view's
 * monitor. A position of (0, 0) also means nothing is pending, so a touch at the origin looks the
 * same as an empty slot. Pause and resume switch the render mode and mark every cached texture for
 * re-upload.
 */
package com.ixnevo.graphics.gl;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class GameSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback {
    protected GameContext game;
    /**
     * The same instance is returned for every empty poll, so changing it would change the empty
     * marker.
     */
    protected final Point noPoint = new Point(0, 0);
    /**
     * Each slot keeps only the newest position; a second event before a poll overwrites the first.
     */
    protected Point downPoint;
    protected Point upPoint;
    protected Point movePoint;

    public GameSurfaceView(GameContext context) {
        super(context.activity);
        game = context;
        getHolder().addCallback(this);
        downPoint = new Point(0, 0);
        upPoint = new Point(0, 0);
        movePoint = new Point(0, 0);
    }

    // store == true records a position; otherwise the pending one is returned once and cleared
    private synchronized Point touchDown(boolean store, int x, int y) {
        Point point;
        if (store) {
            downPoint.setPosition(x, y); 
            point = noPoint;
        } else if (downPoint.equals(noPoint)) {
            point = noPoint;
        } else {
            point = new Point(downPoint.getCol(), downPoint.getRow());
            downPoint.setPosition(0, 0);
        }
            return point;
    }

    /**
     * Same scheme as touchDown, for release events.
     */
    private synchronized Point touchUp(boolean store, int x, int y) {
        Point point;
        if (store) {
            upPoint.setPosition(x, y);
            point = noPoint;
        } else if (upPoint.equals(noPoint)) {
            point = noPoint;
        } else {
            point = new Point(upPoint.getCol(), upPoint.getRow());
            upPoint.setPosition(0, 0);
        }
        return point;
    }

    /**
     * Same scheme for moves; only the newest move since the last poll survives.
     */
    private synchronized Point touchMove(boolean store, int x, int y) {
        Point point;
        if (store) {
            movePoint.setPosition(x, y);
            point = noPoint;
        } else if (movePoint.equals(noPoint)) {
            point = noPoint;
        } else {
            point = new Point(movePoint.getCol(), movePoint.getRow());
            movePoint.setPosition(0, 0);
        }
        return point;
    }

    /**
     * Returns noPoint when nothing is pending, otherwise a fresh Point holding the stored
     * position.
     */
    public final Point pollDown() {
        return touchDown(false, 0, 0);
    }

    public final Point pollUp() {
        return touchUp(false, 0, 0);
    }

    public final Point pollMove() {
        return touchMove(false, 0, 0);
    }

    @Override
    public final void onPause() {
        super.setRenderMode(RENDERMODE_CONTINUOUSLY);
        SystemClock.sleep(60L);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // After super.onResume, every cached texture is flagged unloaded so sprites upload again
        // on their next draw. The mode then changes to render on request, and one frame is
        // requested.
        super.onResume();
        game.textures.invalidateAll();
        super.setRenderMode(RENDERMODE_WHEN_DIRTY);
        requestRender();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // x and y are multiplied by game.scaleX and game.scaleY and truncated to int before
        // storing; other actions are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(true, (int) (event.getX() * game.scaleX), (int) (event.getY() * game.scaleY));
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(true, (int) (event.getX() * game.scaleX), (int) (event.getY() * game.scaleY));
                break;
            case MotionEvent.ACTION_UP:
                touchUp(true, (int) (event.getX() * game.scaleX), (int) (event.getY() * game.scaleY));
                break;
            default:
                break;
        }
        // Every event blocks the calling thread for 40 ms and is reported as handled, even when
        // the sleep is interrupted.
        try {
            Thread.sleep(40L);
            return true;
        } catch (InterruptedException ignored) {

            return true;
        }
    }

}
