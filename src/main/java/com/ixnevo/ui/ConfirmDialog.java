/*
 * A modal Yes/No dialog. create works out how many lines the message needs and sizes the dialog to
 * fit. layout shows the message and then places two buttons side by side near the bottom. ask
 * blocks until one of the buttons is pressed. ask returns 1 for Yes, 0 for No, or -1 if the game
 * stops running while it waits. The two button sprites are static, so every instance shares them;
 * they are built on the first call to create.
 */
package com.ixnevo.ui;

import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.Button;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.TextLabel;
import com.ixnevo.graphics.gl.TextLabel2;
import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.TouchState;

public final class ConfirmDialog extends Dialog {
    private int imageWidth;
    private int yesX;
    private int yesY;
    private int noX;
    private int noY;

	private static volatile Button yesImage = null;
	private static volatile Button noImage = null;

	private String message;

	private int lineCount;

	private boolean waiting;

	private ConfirmDialog(GameContext game, String title, String message,
			int height, int lineCount, TextRenderer fontData) {
		super(game, title, height, fontData);
		font = fontData;
		this.game = game;
		this.message = message;
		this.lineCount = lineCount;
	}

	public static ConfirmDialog create(GameContext game, String title,
			String message, TextRenderer fontData) {
		if (yesImage == null) {
			yesImage = (new Button(game, "dlg_yesno.png",
					Drawable.ORIGIN_TOP));
			noImage = (new Button(game,
					"dlg_yesno.png", Drawable.ORIGIN_TOP));
		}

		// The cast applies to the measured width before the division. With a dialog width of 260,
		// a 300 px message gives 1 + 1 = 2 lines and a 200 px message gives 1. A width that is an
		// exact multiple still gets one extra line.
		int lines = (int) fontData.measureWidth(message) / game.layout.DIALOG_WIDTH + 1;

		// Each line takes the character height plus 2 px, and 80 px is added for the title and the
		// buttons. For example, a char height of 18 with 2 lines gives 40 + 80 = 120.
		int height = (int) (fontData.getCharHeight() + 2) * lines
				+ 30 + 50;
		return new ConfirmDialog(game, title, message, height,
				lines, fontData);
	}

	@Override
	protected final void layout() {
		super.layout();

		// A single-line message is positioned by getTextPosition. Longer text goes into a wrapping
		// TextLabel2 limited to the dialog width.
		if (lineCount == 1) {
			Point textOrigin = getTextPosition(message);

			TextLabel ch = new TextLabel(game, font, 2236962);
			ch.setTextAt(textOrigin.getCol(), textOrigin.getRow()
					- 25, message);
			game.scene.add(ch);
		} else {
			Point textOrigin = new Point(getContentOrigin().getCol()
					+ 25, getContentOrigin().getRow()
					+ 15);

			TextLabel2 tl = new TextLabel2(game, font,
					2236962);
			tl.setLayout(textOrigin.getCol(), textOrigin.getRow(), game.layout.DIALOG_WIDTH, 2, message);
			game.scene.add(tl);
		}

		// Draw Yes button
		imageWidth = (int) yesImage.getWidth();
		// The Yes button's right edge sits 18 px left of screen centre, and the No button starts
		// 18 px right of it. This leaves a 36 px gap centred on the screen. Both buttons sit 60 px
		// above the dialog's bottom edge.
		yesX = game.screenWidth / 2 - imageWidth
				- 18;
		yesY = getDialogOrigin().getRow() + getHeight()
				- 60;
		yesImage.setPosition(yesX, yesY);
		game.scene.add(yesImage);

		// The label is centred inside the button. Half the spare width and half the spare height
		// are added to the button origin.
		int yesTextX = (int) (imageWidth - font
				.measureWidth("Yes")) / 2 + yesX;
		int yesTextY = (int) (yesImage.getHeight() - font
				.getCharHeight()) / 2 + yesY;
		TextLabel2 yesLabel = new TextLabel2(game, font,
				15658734);
		yesLabel.setLayout(yesTextX, yesTextY, game.layout.DIALOG_WIDTH, 2, "Yes");
		game.scene.add(yesLabel);

		// Draw No button
		noX = game.screenWidth / 2 + 18;
		noY = getDialogOrigin().getRow() + getHeight()
				- 60;
		noImage.setPosition(noX, noY);
		game.scene.add(noImage);

		// This reuses the Yes image width, since both buttons are built from the same image file.
		int noTextX = (int) (imageWidth - font
				.measureWidth("No")) / 2 + noX;
		int noTextY = (int) (noImage.getHeight() - font
				.getCharHeight()) / 2 + noY;
		TextLabel2 noLabel = new TextLabel2(game, font,
				15658734);
		noLabel.setLayout(noTextX, noTextY, game.layout.DIALOG_WIDTH, 2, "No");
		game.scene.add(noLabel);
	}

	/**
	 * push comes before layout so that every sprite added by layout lands on the new scene layer.
	 * Each button result pops that layer before returning.
	 */
	public int ask() {
		// Draw the dialog
		game.scene.push();
		layout();
		waiting = true;
		// Wait for Yes or No
		while (game.running && waiting) {
			// Checking if clicking somewhere else
			TouchState to = game.input.poll();
			if (to.isPressed()) {
				// Hits are tested against the point where the press started, using each button's
				// stored position and image size.
				if (AppUtils.isInside(to.startX, to.startY, this.yesX,
						this.yesY, yesImage.getWidth(),
						yesImage.getHeight())) {
					game.scene.pop();
					return 1; // Yes clicked
				}
				if (AppUtils.isInside(to.startX, to.startY, this.noX,
						this.noY, noImage.getWidth(),
						noImage.getHeight())) {
					game.scene.pop();
					return 0; // No clicked
				}
			}
			// A redraw is requested on every pass, roughly every 100 ms, even when nothing was
			// pressed.
			game.surface.requestRender();
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
		}
		return -1;
	}
}
