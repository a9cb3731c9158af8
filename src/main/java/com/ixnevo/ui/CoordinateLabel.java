/*
 * Draws each frame the selected unit's skill name centered on screen and the cursor's column and
 * row as text at the left border, rebuilding that coordinate string only when the cursor moves.
 */
package com.ixnevo.ui;

import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.pathfinding.GameContext;

import javax.microedition.khronos.opengles.GL10;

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
        this.boldText = this.game.layout.textFont;
        this.normalText = this.game.layout.titleFont;
        // -1 makes the first draw build the string unless the cursor is at (-1,-1); coordText
        // stays empty until then.
        this.lastX = -1;
        this.lastY = -1;
        this.coordText = "";
    }

    @Override
    public final void draw(GL10 gl) {
        // The name is centered as (screenWidth - name width) / 2; for example, a screen 480 wide
        // and a 100-pixel name give x = 190.
        if(this.game.rules.getSelectedUnit() != null && this.game.rules.getSelectedUnit().getSkill() != null) {
            this.normalText.drawString(gl, this.game.rules.getSelectedUnit().getSkill().getName(), (this.game.screenWidth - this.normalText.measureWidth(this.game.rules.getSelectedUnit().getSkill().getName())) / 2f, this.game.layout.labelY);
        }

        // boldText is the layout's shared textFont, so this color stays set for other users of
        // that renderer.
        this.boldText.setColor(14540253);
        if(this.game.cursor.getCol() != this.lastX || this.game.cursor.getRow() != this.lastY) {
            this.lastX = this.game.cursor.getCol();
            this.lastY = this.game.cursor.getRow();
            this.coordText = "(" + this.game.cursor.getCol() + "," + this.game.cursor.getRow() + ")";
        }

        this.boldText.drawString(gl, this.coordText, this.game.layout.borderWidth, this.game.layout.labelY + 8);
    }

    @Override
    public final boolean update(long time) {
        return false;
    }
}
