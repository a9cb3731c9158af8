/*
 * Holds a string, a position and a font color id, and draws the text through the shared
 * TextRenderer each frame. draw passes on whatever text is set, which is null until setTextAt or
 * setText runs. Alpha testing is off only around the drawString call and is switched back on
 * afterwards, so later drawables find it enabled.
 */
package com.ixnevo.graphics.gl;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.pathfinding.GameContext;

/**
 * TextLabel is a textual-based Draw target, which provides a 'place'
 * for drawing text.
 *
 */
public final class TextLabel extends Drawable {
    protected String text;
    protected float x, y;
    protected int fontId;
    protected TextRenderer font;
    protected GameContext game;
    
    public TextLabel(GameContext game, TextRenderer font, int fontId) {
        this.game = game;
        this.font = font;
        this.fontId = fontId;
    }
    
    public void setTextAt(float x, float y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }
    
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(GL10 graphics) {
        // Prepare the font surface...
        font.setColor(fontId);
        
        graphics.glDisable(GL10.GL_ALPHA_TEST);
        
        // Actually draw now...
        font.drawString(graphics, text, x, y);
        
        // Don't forget to re-enable alpha...
        graphics.glEnable(GL10.GL_ALPHA_TEST);
    }

    @Override
    public boolean update(long gameTime) {
        // A label never moves, so it never keeps the manager's step() reporting activity.
        return false;
    }

    public void setPosition(float x, float y) {
      this.x = x;
      this.y = y;
    }
}
