/*
 * Draws one unit's experience as a frame image with a fill image clipped to a percentage, plus a
 * centred label. update(Unit, float) stores the percent and level and rebuilds the label only when
 * either changes. draw uses the stored values, so it shows whatever the last update set.
 * setPosition supplies the draw point.
 */
package com.ixnevo.battle;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.graphics.gl.BufferSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.GameContext;

/**2D battle mode experience bar */
public final class ExpBar extends Drawable {

    private BufferSprite frame, bar;
    private GameContext game;
    private String label;
    private float x, y;
    private float percent;
    private int lastLevel;

    public ExpBar(GameContext gc){
        game = gc;
        frame = new BufferSprite(gc, "progress_frame.png", Drawable.ORIGIN_TOP, false);
        // Size and crop both cover the whole texture, so each image is drawn at its native
        // dimensions.
        frame.setSize(frame.getTexture().width,
                frame.getTexture().height);
        frame.setCrop(0, 0, frame.getTexture().width,
                frame.getTexture().height);
        bar = new BufferSprite(gc, "progress_bar.png", Drawable.ORIGIN_TOP, false);
        bar.setSize(bar.getTexture().width,
                bar.getTexture().height);
        bar.setCrop(0, 0, bar.getTexture().width,
                bar.getTexture().height);
        percent = -1;    //flag to force update first time we call update
        lastLevel = -1;
    }

    public final void setPosition(){
        x = 113;
        y = 43;

    }

    public final void update(Unit u, float percent){
        //only update when level or percent changed
        if (this.percent == percent && lastLevel == u.getLevel()) return;
        this.percent = percent;
        lastLevel = u.getLevel();
        
        // At or above the layout's max level, the label ignores percent. Otherwise the percent is
        // truncated, so 49.9 shows as "Exp 49%".
        if (u.getLevel() >= game.layout.maxLevel)
            label = "Maximized";
        else
            label = "Exp " + (int) this.percent + "%";
    }

    @Override
    public final void draw(GL10 gl) {
        // The draw position is zero until setPosition runs.
        frame.drawAt(gl, x, y);

        //calculate new width based on percent
        float w = x + bar.getWidth() * (percent / 100);

        // The scissor starts at the surface's left edge, so its width includes x. With x 113, bar
        // width 200 and percent 50, w is 213, which is divided by scaleX. The scissor is reset to
        // the full surface before the label is drawn.
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(0, 0, (int)(w / game.scaleX), game.surfaceHeight);
        bar.drawAt(gl, x, y);
        gl.glScissor(0, 0, game.surfaceWidth, game.surfaceHeight);
        game.layout.textFont.setColor(0xDDDDDD);
        game.layout.textFont.drawString(gl, label, x + (frame.getWidth() - game.layout.textFont.measureWidth(label))/2, y - 1);
    }

    @Override
    public final boolean update(long now){
        return false;
    }

}
