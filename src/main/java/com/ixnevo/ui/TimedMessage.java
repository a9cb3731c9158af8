package com.ixnevo.ui;

import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.TextLabel;
import com.ixnevo.graphics.gl.TextLabel2;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

/**
 * A button-less dialog for a message, sized and laid out like ConfirmDialog's text area. show
 * pushes a scene layer, lays out the text and requests a render. It then blocks before popping the
 * layer: it waits for a press when seconds is 0, and sleeps that many seconds when seconds is
 * positive.
 */
public final class TimedMessage extends Dialog {
	private String text;

	private int seconds;

	private int lineCount;

	private TimedMessage(GameContext game, String title, String text,
			int height, int lineCount, TextRenderer fontData) {
		super(game, title, height, fontData);
		this.text = text;
		this.seconds = 0;
		this.lineCount = lineCount;
	}

	public static TimedMessage create(GameContext game, String title,
			String text, TextRenderer fontData) {
		// This uses the same rule as ConfirmDialog. A 300 px text in a 260 px dialog needs 2
		// lines.
		int lineCount = (int) fontData.measureWidth(text) / game.layout.DIALOG_WIDTH + 1;

		// Only 45 px of padding is added here, since there is no button row. A char height of 18
		// with 2 lines gives 85.
		int height = (int) (fontData.getCharHeight() + 2) * lineCount + 45;

		return new TimedMessage(game, title, text, height, lineCount, fontData);
	}

	@Override
	protected final void layout() {
		super.layout();

		if (lineCount == 1) {
			Point textOrigin = getTextPosition(text);

			TextLabel ch = new TextLabel(game, font, 2236962);
			ch.setTextAt(textOrigin.getCol(), textOrigin.getRow(), text);
			game.scene.add(ch);
		} else {
			Point textOrigin = new Point(getContentOrigin().getCol()
					+ 28, getContentOrigin().getRow()
					+ 15);
			TextLabel2 tl = new TextLabel2(game, font, 2236962);
			tl.setLayout(textOrigin.getCol(), textOrigin.getRow(), game.layout.DIALOG_WIDTH, 2, text);
			game.scene.add(tl);
		}
	}

	public void show() {
		// Draw the dialog
		game.scene.push();
		layout();

		// Show the dialog
		game.surface.requestRender();
		if (seconds == 0) {
			game.input.waitForPress();
		} else if (seconds > 0) {
			try {
				Thread.sleep(seconds * 1000);
			} catch (InterruptedException ex) {
			}
		}
		// The layer is popped after the wait, whichever branch ran.
		game.scene.pop();
	}
}
