/*
 * Runs a two-tab list for hiring and releasing units. The hire tab lists one fresh candidate per
 * class id of the current stage, and the release tab lists the allies that are not fliers; units
 * holds whichever list is shown. Selecting a row asks for confirmation, then moves gold, changes
 * game.allies and gives names back to NameGenerator. Tabs change by touching the strip at the top
 * or through onScrollUp, which toggles them; open starts on the hire tab and enters runList.
 */
package com.ixnevo.ui;

import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.battle.NameGenerator;
import com.ixnevo.battle.SortableUnitList;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitFactory;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.AnimatedSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.TextLabel2;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;

public final class MercenaryScreen extends ScrollListScreen {
	// static fields
	protected static AnimatedSprite tabSprite = null;
	// instance fields
	private SortableUnitList units;
	private byte tab;
	private final byte hireTab = 1;
	private final byte releaseTab = 2;
	private final int rowsVisible = 30;
	TextLabel2 hintLabel;

	public MercenaryScreen(GameContext game) {
		super(game, game.layout.rowHeight, game.layout.contentLeft, game.layout.listTop, game.layout.visibleRows - 1, true, game.layout.textFont);

		// tabSprite is static, so every instance shares one sprite; it is built and positioned
		// only on first construction, and the next line resets its frame for each new screen.
		if (tabSprite == null) {
			tabSprite = new AnimatedSprite(game, "/ta2.png", 1, 2, Drawable.ORIGIN_TOP, false);
			tabSprite.setPosition(game.layout.topOffset, 1.0F);
		}

		tabSprite.setFrames(new int[] {0});

		TextRenderer font = game.layout.textFont;
		hintLabel = new TextLabel2(game, font, 14540253);
		hintLabel.setLayout(game.layout.borderWidth, layout.bottomRowY, 226, 0, "");
	}

	@Override
	protected final boolean onOtherTouch(TouchState touch) {
		// touches inside the tab strip switch between the hire and release tabs
		if (touch.startY >= 0 && touch.startY <= 38) {
			// Dividing by 65 gives the tab: with topOffset 10, x 90 yields 1, the release tab.
			// Java division truncates toward zero, so up to 64 pixels left of topOffset still
			// yields 0.
			int tabTouchIndex = (touch.startX - game.layout.topOffset) / 65;

			// Touching the tab already shown does nothing, so the list and the scroll position
			// keep their state.
			if (tabTouchIndex == 0 && tab != hireTab) {
				showHireTab();
			} else if (tabTouchIndex == 1 && tab != releaseTab) {
				showReleaseTab();
			}
		}

		return false;
	}

	@Override
	protected final boolean onSelect(int itemIndex) {
		int hireCost;

		switch (tab) {
			case hireTab:
				// An index past the end of the list makes getUnit return null, and nothing
				// happens.
				if (getUnit(itemIndex) != null) {
					// The barracks limit is checked before gold, and each failure shows a message
					// and leaves the switch.
					if (game.allies.count() >= game.allies.getCapacity()) {
						game.callbacks.showMessage("Info", "Size limit of barracks reached (" + game.allies.getCapacity() + "). Sell some mercs first.");
						break;
					}

					if (Unit.getGold() < (hireCost = getHireCost(itemIndex))) {
						game.callbacks.showMessage("Info", "You can\'t afford the merc.");
						break;
					}

					if (game.callbacks.confirm("Query", "Hire " + getUnit(itemIndex).getTitle() + " for " + hireCost + " gold?") == 1) {
						Unit.addGold(-hireCost);

						// Sound failures are swallowed, so the hire still completes.
						try {
							game.audio.playSound("/s9.mp3");
						} catch (Exception e) { }

						// The hired unit leaves this list when units is rebuilt below, with a
						// fresh candidate of each class. This keeps hire rows unlimited. The
						// candidates not hired give their names back to the pool first.
						Unit theHired = getUnit(itemIndex);
						theHired.setGuarded(true);
						game.allies.addUnit(theHired);
						game.callbacks.showMessage("Info", theHired.getUniqueId() + " joined the group.");
						for (Iterator i = units.iterator(); i.hasNext();) {
							Unit unit = (Unit) i.next();
							if (unit != theHired) {
								NameGenerator.addName(unit.getClassId(), unit.getUniqueId());
							}
						}
						units = loadHireable();
					}
				}
				break;

			case releaseTab:
				if (units.size() != 0 && !getUnit(itemIndex).isFlier()) {
					int releaseCost = getReleaseCost(itemIndex);
					if (game.callbacks.confirm("Query", "Release " + getUnit(itemIndex).getUniqueId()
							+ " for " + releaseCost + " gold?") == 1) {

						// units is not rebuilt until after the gold is paid, so each
						// getUnit(itemIndex) call here still returns the released unit. Its
						// equipment is removed before it leaves the allies.
						game.player.unequipAll(getUnit(itemIndex));
						game.allies.removeUnit(getUnit(itemIndex));
						NameGenerator.addName(getUnit(itemIndex).getClassId(), getUnit(itemIndex).getUniqueId());

						try {
							game.audio.playSound("/s9.mp3");
						} catch (Exception e) { }

						Unit.addGold(releaseCost);
						units = loadReleasable();
						// Keeps the view filled after the list shrinks: 12 units with 10 visible
						// rows and scrollIndex 2 meet 2 >= 2, so scrollIndex drops to 1; a list of
						// exactly visibleRows resets the scroll.
						if (units.size() > visibleRows && scrollIndex >= units.size() - visibleRows) {
							--scrollIndex;
						} else if (units.size() == visibleRows) {
							resetScroll();
						}
					}
				}
		}

		return false;
	}

	@Override
	protected final boolean onScrollDown() {
		return false;
	}

	@Override
	protected final boolean onScrollUp() {
		// Scrolling up toggles the tab; scrolling down does nothing.
		switch (tab) {
			case hireTab:
				showReleaseTab();
				break;
			case releaseTab:
				showHireTab();
				break;
		}

		return false;
	}

	public final void open() {
		// Any exception from tab setup or runList is swallowed, and open simply returns.
		try {
			showHireTab();
			game.hud.resetFlags();
			game.hud.showMiddleButton();
			game.hud.showMarker();
			game.hud.showBottomButton();
			super.runList();
		} catch (Exception e) { }
	}

	@Override
	protected final void onOpen() {
		game.hud.resetFlags();
		game.hud.showBottomButton();
	}

	private int getHireCost(int index) {
		return getUnit(index).getBonus();
	}

	private int getReleaseCost(int index) {
		// A bonus of 200 at level 3 gives 200*30/100 + 22*2 = 60 + 44 = 104 gold; at level 1 the
		// level term is 0.
		return getHireCost(index) * 30 / 100 + 22 * (getUnit(index).getLevel() - 1);
	}

	private Unit getUnit(int index) {
		return index >= units.size() ? null : (Unit) units.get(index);
	}

	private void showHireTab() {
		tab = hireTab;
		hoverEnabled = true;
		tabSprite.setFrames(new int[] {0});
		units = loadHireable();
		scrollIndex = 0;
		rowY = initialRow;
		hoverIndex = -1;
		synchronized(game.scene.lock) {
			hintLabel.setLayout(layout.topOffset, layout.bottomRowY, 226, 0, "Lower level units suffer a severe damage penalty against higher level units, so don\'t forget to train newly hired mercenaries.");
		}
	}

	/**
	 * Both callers invoke this only while tab is not releaseTab, so after open, units holds the
	 * hire candidates, and their names go back to the pool before the list is replaced.
	 */
	private void showReleaseTab() {
		Iterator i = units.iterator();

		while (i.hasNext()) {
			Unit unit = (Unit) i.next();
			NameGenerator.addName(unit.getClassId(), unit.getUniqueId());
		}

		tab = releaseTab;
		hoverEnabled = true;
		tabSprite.setFrames(new int[] {1});
		units = loadReleasable();
		resetScroll();
		synchronized(game.scene.lock) {
			hintLabel.setLayout(layout.topOffset, layout.bottomRowY, 226, 0, "It you release a unit, the unit\'s equipment will be automatically stored in your inventory.");
		}
	}

	@Override
	protected final int getItemCount() {
		return units.size();
	}

	/**
	 * Failed creations are skipped silently, so the list can be shorter than the stage's id list;
	 * its order follows getIds.
	 */
	private SortableUnitList loadHireable() {
		SortableUnitList list = new SortableUnitList();

		for (Iterator iter = game.callbacks.getCurrentStage().getIds().iterator(); iter.hasNext();) {
			byte unitClass = ((Byte) iter.next()).byteValue();

			try {
				list.add(UnitFactory.createUnit(game, false, unitClass, 1, "", game.battle.getCurrentMap(), 0, 0, 0, false, 0, false));
			} catch (Exception e) {
			}
		}

		return list;
	}

	private SortableUnitList loadReleasable() {
		// Allies are refreshed before being read, and fliers are left out, matching the flier
		// check in onSelect.
		game.allies.refresh();
		SortableUnitList units = new SortableUnitList();
		Iterator iter = game.allies.getUnits().iterator();

		while (iter.hasNext()) {
			Unit unit = (Unit) iter.next();
			if (!unit.isFlier()) {
				units.add(unit);
			}
		}

		return units;
	}

	@Override
	protected final void drawTitle(GL10 gl) {
		textRenderer.setColor(13938696);
		String coinStr = "Gold: " + Unit.getGold();
		textRenderer.getCenteredX(coinStr);
		textRenderer.drawString(gl, coinStr, game.layout.rightEdge - (game.layout.topOffset - game.layout.borderWidth) - 10 - textRenderer.measureWidth(coinStr), 8);
		String lineTwo = units.size() + " " + (tab == hireTab ?  "merc type(s) can be hired." : "merc(s) can be released.");
		int lineTwoX = textRenderer.getCenteredX(lineTwo);
		textRenderer.setColor(14540253);
		textRenderer.drawString(gl, lineTwo, lineTwoX, 26);
	}

	@Override
	public final void draw(GL10 gl) {
		super.draw(gl);
		tabSprite.draw(gl);

		// While a row is hovered, its unit's details replace the hint text.
		if (getHoverIndex() != -1) {
			super.drawUnitInfo(gl, getUnit(getHoverIndex()));
		} else {
			hintLabel.draw(gl);
		}
	}

	@Override
	protected final void drawRow(GL10 gl, int index, int yPos) {
		Unit unit = getUnit(index);

		if (unit != null) {
			unit.drawPortrait(gl, game.layout.innerTop, yPos + 2, 0.8F);
			// The color is reset for every row, so one unaffordable row does not tint the next; an
			// unaffordable hire cost tints that row's number, title and cost alike.
			textRenderer.setColor(13938696);
			String column2 = "";
			String column3 = "";

			switch (tab) {
				case hireTab:
					column2 = unit.getTitle() + ", Lv.1";
					int hireCost = getHireCost(index);
					column3 = "" + hireCost;

					if (hireCost > Unit.getGold()) {
						textRenderer.setColor(125269879);
					}

					break;

				case releaseTab:
					column2 = unit.getUniqueId() + ", Lv." + unit.getLevel();
					column3 = "" + getReleaseCost(index);
			}

			// Row numbers are shown 1-based.
			textRenderer.drawString(gl, "" + (index + 1), game.layout.innerY, centerX(yPos));
			textRenderer.drawString(gl, column2, game.layout.innerMidX, centerX(yPos));
			textRenderer.drawString(gl, column3, game.layout.sideY, centerX(yPos));
		}
	}
}
