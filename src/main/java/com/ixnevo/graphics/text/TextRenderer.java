/*
 * Base for bitmap fonts. Subclasses supply each character's x offset and width in a font texture.
 * This class draws a string by cropping that texture to each character and advancing x by width
 * plus charSpacing. drawString binds the texture and sets the tint before drawing, then resets the
 * color to white. drawStringNoBind relies on an earlier bindTexture or drawString and leaves the
 * tint set. Both return the end x plus the width of one space.
 */
package com.ixnevo.graphics.text;

import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextureCache;
import com.ixnevo.pathfinding.GameContext;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextRenderer {

	protected Sprite fontTexture;
	
	protected int charSpacing;
	protected int charHeight;
	/**
	 * Width of one texture row in pixels. It defaults to TextureCache.maxTextureSize unless a
	 * subclass narrows it.
	 */
	protected int boxWidth;
	
	protected GameContext context;
	
	/**
	 * The last 0xRRGGBB value applied; the alpha byte is ignored.
	 */
	protected int color;
	protected float red, green, blue;
	
	public TextRenderer(GameContext context) {
		
		this.context = context;
		this.charSpacing = 0;
		this.boxWidth = TextureCache.maxTextureSize;

		setColor(0x00FFFFFF);
	}
	
	protected final void setCharSpacing(int charSpacing) {
		this.charSpacing = charSpacing;
	}

	protected abstract int getCharX(char c);
	protected abstract int getCharWidth(char c);
	
	private void drawChar(GL10 gl, char c, float x, float y) {

		float charX = getCharX(c);
		float charWidth = getCharWidth(c);
		int charY = 0;
				
		// Glyphs past the box width continue on the next row of the texture
		if (charX >= boxWidth) {
			// Only one wrap is applied: with boxWidth 1008, x 1194 becomes 186 on row two.
			charX -= boxWidth;
			charY += charHeight;
		}

		// Crop and size both use the glyph's pixel width, so the quad is drawn at the glyph's own
		// size before any setScale.
		fontTexture.setCrop(charX, charY, charWidth, charHeight);
		fontTexture.setSize(charWidth, charHeight);
		fontTexture.drawQuad(gl, x, y);	
	}
	
	public final int drawString(GL10 gl, String s, float x, float y) {

		gl.glColor4f(red, green, blue, 1.0f);
		fontTexture.draw(gl);
		
		// An exception from any character ends the loop, and the color reset below still runs.
		try {
		for (int i = 0; i < s.length(); i++) {
			
			drawChar(gl, s.charAt(i), x, y);
			x += getCharWidth(s.charAt(i)) + charSpacing;
		}
		} catch (Exception e) {
		}
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		// The trailing space lets a caller chain the next word at the returned x. For example,
		// "Hi" in Courier 16 drawn at 0 returns 21 + 7 = 28.
		x += measureWidth(" ");
		return (int) x;
	}

	public final int drawStringNoBind(GL10 gl, String s, float x, float y) {

		gl.glColor4f(red, green, blue, 1.0f);
		
		try {
		for (int i = 0; i < s.length(); i++) {
			
			drawChar(gl, s.charAt(i), x, y);
			x += getCharWidth(s.charAt(i)) + charSpacing;
		}
		} catch (Exception e) {
		}
		
		// Here the tint is left set, unlike in drawString.
		x += measureWidth(" ");
		return (int) x;
	}

	
	public final float measureWidth(String s) {
		
		float msgWidth = 0.0f;
		
		for (int i = 0; i < s.length(); i++) {
			msgWidth += getCharWidth(s.charAt(i)) + charSpacing;
		}
		
		// The sum is truncated to a whole pixel before it is returned as a float.
		return (int) msgWidth;		
		
	}
	
	public final void setScale(float x, float y) {
		
		fontTexture.setScale(x, y);		
	}
	
	public final float getCharHeight() {
		
		return (float) charHeight;
		
	}
	
	public final int getCenterOffset() {
		// For example, a screen height of 480 and charHeight 16 give 232.
		return (context.screenHeight - charHeight) / 2;
	}
	
	public final void setColor(int color) {
		if (this.color != color) {
			this.color = color;
			// For example, 0x00FF8000 gives red 1.0, green 128/255 (about 0.5) and blue 0.
			red = ((color & 0x00FF0000) >> 16) / 255f;
			green = ((color & 0x0000FF00) >> 8) / 255f;
			blue = ((color & 0x000000FF)) / 255f;
		}
	}	
	
	public final void bindTexture(GL10 gl) {
		fontTexture.draw(gl);
	}
	
	public final int getCenteredX(String s) {
		// For example, a screen width of 800 and a 21-pixel string give 779 / 2 = 389 in integer
		// division.
		return (int) (context.screenWidth - measureWidth(s)) / 2;
	}

}
