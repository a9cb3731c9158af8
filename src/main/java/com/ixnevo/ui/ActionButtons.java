/*
 * Draws a row of action-button sprites and reports taps on three fixed hit areas. The seven
 * sprites are static and are loaded by the first instance's constructor, so later instances reuse
 * them. Callers turn buttons on with the show methods, which only set flags. resetFlags clears
 * those flags, and saveFlags and restoreFlags copy all nine of them to and from a single snapshot.
 * draw paints the sprite for each set flag at the layout's left, right or center button position,
 * while the touch methods test the touch's start point against those positions whether or not
 * anything is drawn.
 */
package com.ixnevo.ui;

import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;

import javax.microedition.khronos.opengles.GL10;

public final class ActionButtons extends Drawable {
    /**
     * Shared by every instance; each stays null until a constructor loads it and is not reloaded
     * afterwards, so only the first constructor's context is used to create the textures.
     */
    private static Sprite buttonSprite1;
    private static Sprite buttonSprite2;
    private static Sprite buttonSprite3;
    private static Sprite buttonSprite4;
    private static Sprite buttonSprite5;
    private static Sprite buttonSprite6;
    private static Sprite buttonSprite7;
    /**
     * Snapshot written by saveFlags and read by restoreFlags; it starts false, so restoring before
     * any save clears every flag.
     */
    private boolean savedTop;
    private boolean savedLeft;
    private boolean savedMiddle;
    private boolean savedRight;
    private boolean savedBottom;
    private boolean savedExtra;
    private boolean savedSide;
    private boolean savedHint;
    private boolean savedMarker;
    private boolean topShown;
    private boolean leftShown;
    private boolean middleShown;
    private boolean rightShown;
    private boolean bottomShown;
    private boolean extraShown;
    private boolean sideShown;
    private boolean hintShown;
    private boolean markerShown;
    /**
     * Starts true; when false, draw still resets the scissor but paints nothing.
     */
    private boolean visible;
    private GameContext game;

    static {
        ActionButtons.buttonSprite1 = null;
        ActionButtons.buttonSprite2 = null;
        ActionButtons.buttonSprite3 = null;
        ActionButtons.buttonSprite4 = null;
        ActionButtons.buttonSprite5 = null;
        ActionButtons.buttonSprite6 = null;
        ActionButtons.buttonSprite7 = null;
    }

    public ActionButtons(GameContext context) {
        super();
        this.visible = true;
        this.game = context;
        // Each sprite is created only while it is still null, which is what makes the load happen
        // once across instances; the file numbers do not follow the field numbers.
        if(ActionButtons.buttonSprite1 == null) {
            ActionButtons.buttonSprite1 = new TextureSprite(context, "/bt1.png", false);
        }

        if(ActionButtons.buttonSprite2 == null) {
            ActionButtons.buttonSprite2 = new TextureSprite(context, "/bt2.png", false);
        }

        if(ActionButtons.buttonSprite3 == null) {
            ActionButtons.buttonSprite3 = new TextureSprite(context, "/bt5.png", false);
        }

        if(ActionButtons.buttonSprite4 == null) {
            ActionButtons.buttonSprite4 = new TextureSprite(context, "/bt6.png", false);
        }

        if(ActionButtons.buttonSprite5 == null) {
            ActionButtons.buttonSprite5 = new TextureSprite(context, "/bt4.png", false);
        }

        if(ActionButtons.buttonSprite6 == null) {
            ActionButtons.buttonSprite6 = new TextureSprite(context, "/bt9.png", false);
        }

        if(ActionButtons.buttonSprite7 == null) {
            ActionButtons.buttonSprite7 = new TextureSprite(context, "/bt17.png", false);
        }

        // A new instance starts with no buttons shown, so draw paints nothing until a show method
        // is called.
        this.resetFlags();
    }

    /**
     * Clears the nine shown flags only; visibility and the saved snapshot are left as they are.
     */
    public final void resetFlags() {
        this.middleShown = false;
        this.topShown = false;
        this.leftShown = false;
        this.hintShown = false;
        this.markerShown = false;
        this.bottomShown = false;
        this.rightShown = false;
        this.sideShown = false;
        this.extraShown = false;
    }

    @Override
    public final void draw(GL10 gl) {
        // The scissor is reset to the whole surface before the visibility check, so it is widened
        // even when nothing is drawn.
        gl.glScissor(0, 0, this.game.surfaceWidth, this.game.surfaceHeight);
        if(!this.visible) {
            return;
        }

        // middleShown and topShown both use leftButtonX, so when both are set buttonSprite6 is
        // drawn over buttonSprite3.
        if(this.middleShown) {
            ActionButtons.buttonSprite3.drawAt(gl, this.game.layout.leftButtonX, this.game.layout.buttonY);
        }

        if(this.rightShown) {
            // Four buttons share rightButtonX, so if several flags are set they are drawn over
            // one another in this order.
            ActionButtons.buttonSprite2.drawAt(gl, this.game.layout.rightButtonX, this.game.layout.buttonY);
        }

        if(this.bottomShown) {
            ActionButtons.buttonSprite1.drawAt(gl, this.game.layout.rightButtonX, this.game.layout.buttonY);
        }

        if(this.sideShown) {
            ActionButtons.buttonSprite4.drawAt(gl, this.game.layout.rightButtonX, this.game.layout.buttonY);
        }

        if(this.extraShown) {
            ActionButtons.buttonSprite5.drawAt(gl, this.game.layout.rightButtonX, this.game.layout.buttonY);
        }

        if(this.topShown) {
            ActionButtons.buttonSprite6.drawAt(gl, this.game.layout.leftButtonX, this.game.layout.buttonY);
        }

        // The only button at centerButtonX, the position onRightTouch tests.
        if(this.markerShown) {
            ActionButtons.buttonSprite7.drawAt(gl, this.game.layout.centerButtonX, this.game.layout.buttonY);
        }
    }

    /**
     * Affects draw only; the touch tests do not read this flag, so a hidden bar still reports
     * hits.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public final boolean update(long time) {
        // Returns false on every call; the buttons have no time-based state.
        return false;
    }

    /**
     * Requires isPressed() and tests startX and startY against the area at leftButtonX, where draw
     * places buttonSprite3 and buttonSprite6.
     */
    public final boolean onLeftTouch(TouchState touch) {
        // The hit area is 50 pixels taller than the sprite and starts 10 above buttonY, which makes
        // it easier to tap. All three tests use buttonSprite1's size.
        return touch.isPressed() && AppUtils.isInside(touch.startX, touch.startY, this.game.layout.leftButtonX, this.game.layout.buttonY - 10, ActionButtons.buttonSprite1.getWidth(), ActionButtons.buttonSprite1.getHeight() + 50f);
    }

    /**
     * Keeps a single snapshot: a second call overwrites the first, so save and restore do not
     * nest.
     */
    public final void saveFlags() {
        this.savedMiddle = this.middleShown;
        this.savedTop = this.topShown;
        this.savedLeft = this.leftShown;
        this.savedHint = this.hintShown;
        this.savedMarker = this.markerShown;
        this.savedBottom = this.bottomShown;
        this.savedRight = this.rightShown;
        this.savedSide = this.sideShown;
        this.savedExtra = this.extraShown;
    }

    /**
     * Tests the area at rightButtonX, the spot shared by the four buttons drawn there, with the
     * same 10-pixel lift and 50-pixel extra height as onLeftTouch.
     */
    public final boolean onMiddleTouch(TouchState touch) {
        return touch.isPressed() && AppUtils.isInside(touch.startX, touch.startY, this.game.layout.rightButtonX, this.game.layout.buttonY - 10, ActionButtons.buttonSprite1.getWidth(), ActionButtons.buttonSprite1.getHeight() + 50f);
    }

    /**
     * Overwrites all nine flags from the snapshot, including any buttons shown since saveFlags.
     */
    public final void restoreFlags() {
        this.middleShown = this.savedMiddle;
        this.topShown = this.savedTop;
        this.leftShown = this.savedLeft;
        this.hintShown = this.savedHint;
        this.markerShown = this.savedMarker;
        this.bottomShown = this.savedBottom;
        this.rightShown = this.savedRight;
        this.sideShown = this.savedSide;
        this.extraShown = this.savedExtra;
    }

    /**
     * Tests the area at centerButtonX, where draw places buttonSprite7; unlike the other two
     * tests, its area starts only 5 pixels above buttonY.
     */
    public final boolean onRightTouch(TouchState touch) {
        return touch.isPressed() && AppUtils.isInside(touch.startX, touch.startY, this.game.layout.centerButtonX, this.game.layout.buttonY - 5, ActionButtons.buttonSprite1.getWidth(), ActionButtons.buttonSprite1.getHeight() + 50f);
    }

    /**
     * Each show method sets only its own flag, so shown buttons add up until resetFlags or
     * restoreFlags runs; several buttons at rightButtonX then overlap in draw.
     */
    public final void showBottomButton() {
        this.bottomShown = true;
    }

    public final void showTopButton() {
        this.topShown = true;
    }

    public final void showRightButton() {
        this.rightShown = true;
    }

    public final void showLeftButton() {
        this.leftShown = true;
    }

    public final void showMiddleButton() {
        this.middleShown = true;
    }

    public final void showSideButton() {
        this.sideShown = true;
    }

    public final void showExtraButton() {
        this.extraShown = true;
    }

    public final void showHint() {
        this.hintShown = true;
    }

    public final void showMarker() {
        this.markerShown = true;
    }

    public final boolean isBottomShown() {
        return this.bottomShown;
    }

    public final boolean isMiddleShown() {
        return this.middleShown;
    }

    public final boolean isExtraShown() {
        return this.extraShown;
    }

    public final boolean isSideShown() {
        return this.sideShown;
    }
}
