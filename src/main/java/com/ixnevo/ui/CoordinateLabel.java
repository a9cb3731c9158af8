package com.ixnevo.ui;

import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.pathfinding.GameContext;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the selected unit's tile name centered on screen and the cursor coordinates at the left
 * border.
 */
public final class CoordinateLabel extends Drawable {
    private TextRenderer boldText;
    private TextRenderer normalText;
    private GameContext game;
    private String coordText;
    private int lastX;
    private int lastY;

    public CoordinateLabel(GameContext context) {
        super();
        this.game = context;
        this.boldText = this.game.music.fontLoader;
        this.normalText = this.game.music.spriteLoader;
        this.lastX = -1;
        this.lastY = -1;
        this.coordText = "";
    }

    @Override
    public final void draw(GL10 gl) {
        if(this.game.settings.getSelectedUnit() != null && this.game.settings.getSelectedUnit().getTile() != null) {
            this.normalText.drawString(gl, this.game.settings.getSelectedUnit().getTile().getName(), (this.game.cellSize - this.normalText.measureWidth(this.game.settings.getSelectedUnit().getTile().getName())) / 2f, this.game.music.labelY);
        }

        this.boldText.setColor(14540253);
        // The coordinate string is rebuilt only when the cursor moves; -1 starts out off-grid, so
        // the first draw always builds it.
        if(this.game.resources.getCol() != this.lastX || this.game.resources.getRow() != this.lastY) {
            this.lastX = this.game.resources.getCol();
            this.lastY = this.game.resources.getRow();
            this.coordText = "(" + this.game.resources.getCol() + "," + this.game.resources.getRow() + ")";
        }

        this.boldText.drawString(gl, this.coordText, this.game.music.borderWidth, this.game.music.labelY + 8);
    }

    @Override
    public final boolean update(long time) {
        return false;
    }
}
