/*
 * Draws word-wrapped text with a TextRenderer, one drawString call per line, each line placed the
 * character height plus lineSpacing below the previous one. setLayout supplies position, wrap
 * width, spacing and text, and it must come before draw, which reads text. Wrapping is redone on
 * every draw and lineCount is counted again, so getLineCount reports the most recent draw.
 */
package com.ixnevo.graphics.gl;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.pathfinding.GameContext;

public final class TextLabel2 extends Drawable {
    private int x;
    private int y;

    /**
     * Number of lines drawn by the last draw; zero before any draw.
     */
    protected int lineCount;

    private TextRenderer font;
    protected int fontIndex;
    private String text;

    private float maxWidth;
    private float lineSpacing;

    GameContext engine;

    public TextLabel2(GameContext instance, TextRenderer textRenderer, int colorIndex) {
        engine = instance;
        font = textRenderer;
        fontIndex = colorIndex;
    }

    public final int getLineCount() {
        return lineCount;
    }

    public final void setLayout(int left, int top, int width, int spacing, String value) {
        x = left;
        y = top;
        maxWidth = width;
        lineSpacing = spacing;
        text = value;
    }

    @Override
    public final void draw(GL10 gl) {
        font.setColor(fontIndex);
        // Alpha test is switched off for the text and switched back on at the end.
        gl.glDisable(GL10.GL_ALPHA_TEST);
        lineCount = 0;
        String word = "";
        String line = "";
        float lineWidth = 0.0F;

        // '^' marks a forced line break; words are wrapped at maxWidth
        text = text.replace('\n', '^');
        // Carriage returns become spaces, so a CRLF pair yields a break followed by a space.
        text = text.replace('\r', ' ');
        int length = text.length();

        for (int index = 0; index < length; index++) {
            if (text.charAt(index) == '^') {
                lineCount++;
                // Line n is drawn at y + (n-1) * (charHeight + lineSpacing); with charHeight 16
                // and spacing 4, the third line sits at y + 40.
                font.drawString(gl, line + word, x, y + (lineCount - 1)
                        * (font.getCharHeight() + lineSpacing));
                lineWidth = 0.0F;
                line = "";
                word = "";
            } else if (text.charAt(index) == ' ' || index == length - 1) {
                if (index == length - 1) {
                    word = word + text.charAt(index);
                }
                // A word that does not fit flushes the current line and starts the next one; on an
                // empty line it is kept there, however wide, so no empty row is drawn.
                if (line.length() == 0 || font.measureWidth(word) + lineWidth <= maxWidth) {
                    line = line + word + " ";
                    lineWidth += font.measureWidth(word + " ");
                    word = "";
                } else {
                    lineCount++;
                    font.drawString(gl, line, x, y
                            + (lineCount - 1)
                            * (font.getCharHeight() + lineSpacing));
                    line = word + " ";
                    lineWidth = font.measureWidth(word + " ");
                    word = "";
                }
            } else {
                word = word + text.charAt(index);
            }
        }

        // Flushes the final line if anything is left on it.
        if (line.length() != 0) {
            lineCount++;
            font.drawString(gl, line + word, x, y
                    + (lineCount - 1)
                    * (font.getCharHeight() + lineSpacing));
        }
        gl.glEnable(GL10.GL_ALPHA_TEST);
    }

    @Override
    public final boolean update(long time) {
        return false;
    }
}
