/*
 * Base for a dialog box sized by its title-bar image, centered horizontally on screen and
 * vertically above layout.bottomRowY; its height is the title bar plus extraHeight. The position
 * helpers build a fresh Point on each call, so callers may modify what they get. layout pushes
 * everything into game.scene in order: a ScissorArea sized to the dialog, the tiled background and
 * the title bar, a full-screen ScissorArea, then the bottom bar and the centered title label. Each
 * layout call adds new shapes, so calling it twice adds a second copy.
 */
package com.ixnevo.ui;

import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.Button;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.LineShape;
import com.ixnevo.graphics.gl.ScissorArea;
import com.ixnevo.graphics.gl.TextLabel;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public abstract class Dialog {
	protected final String titleBarImage = "dlg_title_bar.png";
	protected final String backgroundImage = "dlg_bg.png";
	protected final String bottomBarImage = "dlg_bottom_bar.png";
	protected final int shadowColor = 2236962;
	protected final int outlineColor = 790037;
	protected final int highlightColor = 15988476;
	protected final int midColor = 3951469;
	/**
	 * Added to the y of every background tile in layout.
	 */
	protected final int bgOffsetY = 15;
	protected GameContext game;
	protected String title;
	protected int extraHeight;
	protected TextRenderer font;
	protected Button titleBar;
	protected Button bottomBar;
	protected Button background;

	public Dialog(GameContext game, String title, int extraHeight, TextRenderer font) {
		this.game = game;
		this.title = title;
		this.extraHeight = extraHeight;
		this.font = font;

		titleBar = new Button(game, titleBarImage, Drawable.ORIGIN_TOP);
		bottomBar = new Button(game, bottomBarImage, Drawable.ORIGIN_TOP);
		background = new Button(game, backgroundImage, Drawable.ORIGIN_TOP);
	}

	public final int getHeight() {
		return (int) titleBar.getHeight() + extraHeight;
	}

	private int getWidth() {
		return (int) titleBar.getWidth();
	}

	protected final Point getTextPosition(String text) {
		int textWidth = (int) font.measureWidth(text);
		int textHeight = (int) font.getCharHeight();

		Point contentOrigin = getContentOrigin();

		int textX = contentOrigin.getCol() + (getWidth() - textWidth) / 2;
		// getHeight minus the title bar is extraHeight, so the text is centered in the body:
		// extraHeight 60 and char height 12 put it 24 pixels below the content top.
		int textY = contentOrigin.getRow() + (getHeight() - ((int) titleBar.getHeight())) / 2 - textHeight / 2;

		return new Point(textX, textY);
	}

	/**
	 * Three stacked lines, each one pixel higher and inset further: the second spans col+1 to
	 * col+width-2 and the third col+2 to col+width-3. New LineShapes are added to the scene on
	 * every call.
	 */
	protected final void drawOutline(Point top, int width) {
		LineShape outline = new LineShape(game, outlineColor);
		outline.setBounds(top.getCol(), top.getRow(), top.getCol() + width, top.getRow());
		game.scene.add(outline);
		outline = new LineShape(game, highlightColor);
		outline.setBounds(top.getCol() + 1, top.getRow() - 1, top.getCol() + width - 2, top.getRow() - 1);
		game.scene.add(outline);
		outline = new LineShape(game, midColor);
		outline.setBounds(top.getCol() + 2, top.getRow() - 2, top.getCol() + width - 3, top.getRow() - 2);
		game.scene.add(outline);
	}

	protected final Point getContentOrigin() {
		Point dialogOrigin = getDialogOrigin();

		dialogOrigin.setRow(dialogOrigin.getRow() + (int) titleBar.getHeight());

		return dialogOrigin;
	}

	protected final Point getDialogOrigin() {
		// Example: screenWidth 240 and width 200 give lft 20. Integer division drops any odd pixel.
		int lft = (game.screenWidth - this.getWidth()) / 2;
		// With bottomRowY 300 and height 100, the dialog top sits at 100.
		int vrt = (game.layout.bottomRowY - this.getHeight()) / 2;

		return new Point(lft, vrt);
	}

	protected void layout() {
		Point dialogOrigin = this.getDialogOrigin();
		int originX = dialogOrigin.getCol();
		int originY = dialogOrigin.getRow();
		int width = getWidth();
		int height = getHeight();
		ScissorArea scissor = new ScissorArea(game, originX, originY, width, height);
		game.scene.add(scissor);

		// The loop variable y holds the x of each tile column. The <= bounds place tiles up to the
		// right and bottom edges, so the last row and column can extend past the dialog by up to
		// one tile; the background field itself is only measured, never added.
		for (int y = originX; y <= originX + width; y += background.getWidth()) {
			for (int tileY = originY; tileY <= originY + height; tileY += background.getHeight()) {
				Button btn = new Button(game, backgroundImage, Drawable.ORIGIN_TOP);
				btn.setPosition(y, tileY + bgOffsetY);
				game.scene.add(btn);
			}
		}

		titleBar.setPosition(dialogOrigin.getCol(), dialogOrigin.getRow());
		game.scene.add(titleBar);
		scissor = new ScissorArea(game, 0.0F, 0.0F, game.screenWidth, game.screenHeight);
		game.scene.add(scissor);
		bottomBar.setPosition(dialogOrigin.getCol(), dialogOrigin.getRow() + getHeight());
		game.scene.add(bottomBar);
		String title = this.title;
		dialogOrigin = getDialogOrigin();
		int lft = dialogOrigin.getCol();
		lft = ((int)(titleBar.getWidth() - (int)font.measureWidth(title))) / 2 + lft;
		int vrt = dialogOrigin.getRow();
		int titleHeight = (int) titleBar.getHeight();
		int textHeight = (int) font.getCharHeight();
		vrt += titleHeight / 2 - textHeight / 2;
		Point textRenderPos = new Point(lft, vrt);
		TextLabel labelTitle = new TextLabel(game, font, 2236962);
		labelTitle.setTextAt(textRenderPos.getCol(), textRenderPos.getRow(), this.title);
		game.scene.add(labelTitle);
	}
}
