package com.ixnevo.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.battle.Unit;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;

/**
 * Non-interactive dialog based on the bottom portion of the screen.
 * Used to display messages, hints in the battle screen.
 */
public final class MessageBox extends UnitInfoPanel {

	private Unit npc;
	private TextRenderer font;
	private int threshold;
	private String message;
	private int maxChars;
	private int offsetX;
	private int offsetY;
        private int dialogWidth;
        private int dialogHeight;

	public MessageBox(GameContext game) {
            super(game);

            font = game.layout.textFont;
            offsetX = game.layout.dialogLeft;
            offsetY = game.layout.dialogTop; 
            dialogWidth = game.layout.displayWidth;
            dialogHeight = game.layout.displayHeight - game.layout.footerTop;
	}

	// draw the dialog with the portrait, name and text
	@Override
	public void draw(GL10 gl) {
        Unit n = npc;

        // Background
        drawGrid(gl, game.layout.leftEdge - 2, offsetY, dialogWidth, dialogHeight);

        // Portrait
        n.drawPortrait(gl, game.layout.portraitX - 4, offsetY + 2, 0.85F);

        if (n.isEnemy()) {
                font.setColor(214589536);
        } else if (n.isAlly()) {
                font.setColor(8092646);
        } else {
                font.setColor(13938696);
        }
		
		// name
		font.drawString(gl, n.getUniqueId(),
				game.layout.portraitX + 25 - font.measureWidth(n.getUniqueId()) / 2.0F,
				offsetY + 2 + 54);
		
        // Draw monologue
		String text = message;
		int charsLeft = maxChars;
		font.setColor(14540253);

		int x = offsetX + 75;
		int y = offsetY + 6;
		int lineHeight = -1;
		float textHeight = font.getCharHeight();
		int count = text.length();

		Vector lines = new Vector();
		String word = "";
		String line = "";
		int rowSpace = 0;
		// Newlines become '^' breaks and carriage returns become spaces, so text containing '^'
		// also breaks there.
		String texts = text.replace('\n', '^').replace('\r', ' ');
		for (int i=0; i < count; i++) {
			// Handle line breaks: by newline char.
			if (texts.charAt(i) == '^') {
				lines.addElement(line + word);
				line = "";
				word = "";
				rowSpace = 0;
				continue;
			}
			// Handle line breaks: text wrap on width.
			if (texts.charAt(i) == ' ' || i == count-1) {
				if (i == count-1) {
					word += texts.charAt(i);
				}
				// Wraps at 210 px; a word wider than that is still placed alone on its own line.
				if (rowSpace + font.measureWidth(word) <= 210.0F) {
					line += word + ' ';
					rowSpace += (int) font.measureWidth(word + ' ');
					word = "";

				} else {
					// Nah, will not fit...goto next line.
					lines.addElement(line);
					line = word + ' ';
					rowSpace = (int) font.measureWidth(line);
					word = "";
				}
				continue;
			}
			word += texts.charAt(i);
		}
		// A text ending in a newline leaves an empty line, which is not added.
		if (line.length() != 0) {
			lines.addElement(line + word);
		}

		// Draw lines of text || characters-only.
		Enumeration enu = lines.elements();
		String last;
		int totalRead = 0, r = 0;
		while (enu.hasMoreElements()) {
			line = (String) enu.nextElement();
			// Shows only as many characters as revealed so far, giving the typewriter effect; once
			// a line gets none, drawing stops.
			int j = Math.min(line.length(), charsLeft - totalRead + 1);
			if (j > 0) {
				r++;
				last = line.substring(0, j);
				// lineHeight is -1, so lines overlap one pixel.
				font.drawString(gl, last, x, y + (r-1) * (textHeight + lineHeight));
				textHeight = font.getCharHeight();
				totalRead += line.length();
			} else {
				// Don't fill this line; exceeds number of available chars
				break;
			}
		}
	}

	public boolean showDialog(Unit npc, String message) {
		this.npc = npc;
		this.message = message;
        threshold = message.length();
		maxChars = 0;
        game.cursor.showNormal();
		game.callbacks.focusUnit(npc);

		game.hud.resetFlags();
		game.hud.showHint();
        game.hud.showBottomButton();

        game.scene.push();
        game.scene.clear();
        game.callbacks.setEnabled(false);
		game.scene.add(this);
		game.scene.add(game.hud);

		game.surface.requestRender();

		while (true) {
			// Reveal text on screen
			if (maxChars < threshold) {
				// Reveals two characters per 40 ms tick.
				maxChars += 2;
			}

			//get player action
			TouchState action = game.input.poll();

			// Check for touch action
			if (action.isPressed()) {
				//first check for return command
				if (game.hud.onMiddleTouch(action)) {
					game.scene.pop();//item dialog - UI
					return false;
				}

				// The first tap while text is still revealing just completes it; the next tap
				// closes the box and returns true.
				if (maxChars >= threshold) {
					//touched on a button...
					game.scene.pop();//item dialog - UI
					return true;
				}
				// Set just below threshold so the next loop step reveals the rest.
				maxChars = threshold - 1;
			}

			game.scene.step();
			game.camera.update();
			game.surface.requestRender();

			try {
				Thread.sleep(40);
			} catch (Exception er) {}
		} // end while
	}
}
