/*
 * An abstract touch menu that stacks button rows vertically. The constructor has the subclass fill
 * items through buildItems. It then derives row height, total height and width from the shared
 * button image, and places the menu according to a layout code. run pushes a scene layer, draws
 * every row, and polls touches every 100 ms. Each touch goes through hitTest to get a 1-based
 * selectedIndex, which resultOf turns into the chosen item's value. The three static images are
 * loaded on the first construction and shared by all menus.
 */
package com.ixnevo.ui;

import com.ixnevo.graphics.text.BasicFont;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.Button;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.ImageSprite;
import com.ixnevo.graphics.gl.TextLabel;
import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;
import java.util.Vector;

public abstract class Menu {
	/**
	 * This holds a 1-based item index after a hit. It is 0 when the touch lies outside the item
	 * area, and -3 when the touch is inside that area but between rows.
	 */
	protected int selectedIndex;

    protected final int textColor = 0xdddddd;

	/**
	 * This is a placement code from 0 to 5, used by the constructor's switch.
	 */
	protected int layout;

	protected int height;

	protected static ImageSprite buttonImage = null;

	protected static ImageSprite buttonPressedImage = null;

	protected static ImageSprite iconImage = null;

    protected final String buttonImageName = "menu_btn.png";

    protected final String pressedImageName = "menu_btn2.png";

    protected final String iconImageName = "menu_icon.png";

	protected GameContext game;

	protected TextRenderer font;

	protected Vector items;

	protected int x;

	protected int y;

	protected int width;

	protected int itemsHeight;

	protected int contentY;

	protected int contentX;

	protected int spacing;

	protected int rowHeight;

	protected final int inset = 20;

	public Menu(GameContext game, int aLayout, int positionX,
			int positionY, int itemSpan, TextRenderer fontData) {
		this.game = game;
		this.layout = aLayout;
		this.x = positionX;
		this.y = positionY;
		this.spacing = itemSpan;
		font = fontData;

		if (buttonImage == null) {
			buttonImage = new ImageSprite(game, buttonImageName);
			buttonPressedImage = new ImageSprite(game,
					pressedImageName);
			iconImage = new ImageSprite(game, iconImageName);
		}

		items = new Vector();
		// buildItems runs inside this constructor, so a subclass's own field initializers have not
		// run yet when it is called. The sizes computed below depend on the items it adds.
		buildItems();
		// For example, a 50 px button with spacing 10 gives a rowHeight of 60. Four items then
		// give itemsHeight 240 and height 250.
		rowHeight = (int) buttonImage.getHeight() + spacing;
		itemsHeight = items.size() * rowHeight;
		height = itemsHeight + spacing;
		width = (int) buttonImage.getWidth();
		// Code 0 keeps the given top-left corner, and code 1 treats positionY as the bottom edge.
		// Code 2 centres the menu on the screen. Code 3 centres it horizontally and centres it
		// vertically within the space above bottomRowY. Code 4 places it 100 px below startRow,
		// and code 5 centres it horizontally at the given y. Any other code keeps the position
		// that was assigned earlier.
		switch (layout) {
		case 0:
			this.x = positionX;
			this.y = positionY;
			break;
		case 1:
			this.x = positionX;
			this.y = positionY - height;
			break;
		case 2:
			this.x = (game.screenWidth - width) / 2;
			this.y = (game.screenHeight - height) / 2;
			break;
		case 3:
			this.x = (game.screenWidth - width) / 2;
			this.y = (game.layout.bottomRowY - height) / 2;
			break;
		case 4:
			this.x = (game.screenWidth - width) / 2;
			this.y = game.layout.startRow + 100;
			break;
		case 5:
			this.x = (game.screenWidth - width) / 2;
			this.y = positionY;
			break;
		}

		contentX = this.x + inset;
		contentY = this.y + spacing;
	}

    /**
     * This hook receives the same 1-based index that draw passes in. Returning any colour other
     * than textColor makes draw render that row with a new BasicFont.
     */
    protected int itemColor(int index) {
        return textColor;
    }

	/**
	 * Prepares the menu items
	 */
	protected abstract void buildItems();

	/**
	 * First the whole item area is checked. If the touch is outside it, the result is 0. Otherwise
	 * each row is tried with a 4 px margin above and below. With contentY 100, rowHeight 60 and a
	 * 50 px button, row 2 covers 160 to 210 and accepts touches from 156 to 214. A touch at 155
	 * matches no row and yields -3.
	 */
	protected final int hitTest(TouchState to) {
		if (AppUtils.isInside(to.startX, to.startY, contentX,
				contentY, buttonImage.getWidth(), itemsHeight - spacing / 2))
			for (int i = 0; i < items.size(); i++) {
				int itemTop = contentY + rowHeight * i;
				int itemBottom = contentY + rowHeight * i
						+ (int) buttonImage.getHeight();
				// 4 pixels slots.
				if (to.startY >= itemTop - 4
						&& to.startY <= itemBottom + 4) {
					selectedIndex = i + 1;
					return selectedIndex;
				}
			}
		// No items touched. Mark it as meanless.
		else {
			selectedIndex = 0;
			return selectedIndex;
		}

		// return neither normal menu itme nor cancel. Whatever but can not
		// be used to any actions.
		selectedIndex = -3;
		return selectedIndex;
	}

	protected final void addItem(String text, int aValue) {
		items.addElement(new MenuItem(this, text, aValue));
	}

	protected final void addItem(String text, int aValue,
			String icon) {
		items.addElement(new MenuItem(this, text, aValue, icon));
	}

	public int run() {
		game.scene.push();
		draw();
		game.surface.requestRender();
		while (game.running) {
			TouchState to = game.input.poll();
			if (to.isPressed()) {
				// A touch on the HUD's middle control cancels the menu with -1.
				if (game.hud.onMiddleTouch(to)) {
					game.scene.pop();
					return -1;
				}
				hitTest(to);

				// in the line span or does not select any useful items
				if (selectedIndex == -3)
					continue;
				int result = resultOf();
				// A touch outside the items gives selectedIndex 0, and resultOf maps that to -2.
				// The menu therefore stays open and keeps polling.
				if (result != -2) {
					game.scene.pop();
					return result;
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
		}
		return -2;
	}

	/**
	 * Subclasses may override this. A 1-based index is mapped back to the Vector's 0-based
	 * element.
	 */
	protected int resultOf() {
		if (selectedIndex == -1)
			return -1;
		else
			return selectedIndex == 0 ? -2 : ((MenuItem) items
					.elementAt(selectedIndex - 1)).getValue();
	}

	protected final void draw() {
		int cy;

		cy = contentY;
		for (int i = 0; i < items.size(); i++) {
			Button paragraphBg;
			int cx = contentX - 4;

			MenuItem menu = (MenuItem) items.elementAt(i);
			// An item with an empty label is drawn with the pressed button image instead of the
			// normal one.
			if (menu.label.equals(""))
				paragraphBg = (new Button(game, pressedImageName,
						Drawable.ORIGIN_TOP));
			else
				paragraphBg = (new Button(game, buttonImageName,
						Drawable.ORIGIN_TOP));
			paragraphBg.setPosition(x, cy);
			game.scene.add(paragraphBg);

			Button iconImg = new Button(game, menu.icon, Drawable.ORIGIN_TOP);
			// Each icon is centred vertically in the row, 12 px left of contentX. Both the
			// centring and the advance to the text use the shared default icon's size, even when
			// an item has its own icon.
			iconImg.setPosition(cx - 8, cy
					+ (paragraphBg.getHeight() - iconImage.getHeight()) / 2);
			cx += iconImage.getWidth() + 4;

			game.scene.add(iconImg);

			TextLabel ch;
            int color = itemColor(i + 1);
            if (color == textColor)
                ch = new TextLabel(game, font, textColor);
            else {
                TextRenderer fontData = new BasicFont(game);
                ch = new TextLabel(game, fontData, color);
            }
			// The label starts 6 px after the icon advance. It is centred vertically using the
			// menu font's char height, even when itemColor has switched the row to a different
			// font.
			ch.setTextAt(cx - 6, (int) (cy + (paragraphBg.getHeight() - font
					.getCharHeight()) / 2), menu.getLabel());
			game.scene.add(ch);
			cy += rowHeight;
		}
	}
}
