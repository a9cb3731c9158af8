/*
 * Scrolling list of the characters in a DeckManager, drawn three text lines per row, with the
 * column that matches the current sort strategy picked out in its own color. Choosing a row does
 * one of three things. In selectMode it records the unit's id in the turn state after a deploy
 * check. When the campaign shows gold for the current stage, it opens the MenuController screen
 * chain instead. Otherwise it deploys the unit and advances the turn. Scrolling up cycles through
 * the sort strategies, and scrolling down opens the menu chain for the hovered unit.
 */
package com.ixnevo.ui;

import com.ixnevo.actions.GameOptions;
import com.ixnevo.battle.DeckManager;
import com.ixnevo.battle.Unit;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.ListCursor;
import com.ixnevo.pathfinding.Point;
import javax.microedition.khronos.opengles.GL10;

public final class CharacterListScreen extends ScrollListScreen
{
	private DeckManager characters;
	private Point actionTracker;
	private boolean selectMode;

	private String header;
	private String statusText;
	private String sortName;
	private int lastGold;

	public CharacterListScreen(GameContext game, DeckManager characters, Point actionTracker,
			TextRenderer textRenderer, boolean selectMode)
	{
		super(game, game.layout.rowHeight, game.layout.contentLeft,
				game.layout.listTop, game.layout.visibleRows,
				GameOptions.showHints, textRenderer);

		this.characters = characters;
		this.actionTracker = actionTracker;
		this.selectMode = selectMode;

	}

	///////////////////////////////////////////////////////////////
	// helpers

	private void showDenyReason(int reason, Unit unit)
	{
		// Only codes 1, 2 and 4 produce a message; any other non-zero code is refused without
		// feedback.
		switch (reason)
		{
		case 1:
			game.callbacks.showMessage("Info", "Activation limit reached.");
			break;
		case 2:
			game.callbacks.showMessage("Info", unit.getUniqueId() + " is not available yet.");
			break;
		case 4:
			game.callbacks.showMessage("Info", unit.getUniqueId() +
					" has finished his turn already.");
			break;
		}
	}

	// highlights the column that matches the current sort order
	private void applyRowColor(int attribute, boolean available)
	{
		final TextRenderer renderer = textRenderer;
		// Three outcomes. An available unit whose attribute id equals the active sort strategy
		// gets the highlight color. Other available attributes get the normal color. Unavailable
		// units get a third color whatever the attribute.
		renderer.setColor(available ? characters.getStrategy() == attribute ? 7590259 : 14540253 :
				125269879);
	}

	private void refreshHeader()
	{
		// Cached so drawTitle can rebuild the header only when gold changes.
		lastGold = Unit.getGold();

		// The status line shows gold when the campaign flags this stage, and otherwise shows
		// deployed front units against the deck limit.
		if (game.campaign.shouldShow(game.battle.getStage()))
		{
			statusText = "Gold: " + Unit.getGold();
		} else
		{
			statusText = "Active characters : " + game.board.countFront() + "/"
					+ characters.limit;
		}

		// header
		final TextRenderer renderer = textRenderer;
		renderer.setColor(13938696);

		header = characters.count() + " character";

		// The plural is used for any count other than 1, so 0 gives "0 characters sorted by".
		if (characters.count() != 1)
		{
			header += "s";
		}

		header += " sorted by";
	}

	// ///////////////////////////////////////////////////////////////

	private Unit characterAt(int index)
	{
		return characters.unitAt(index);
	}

	private String refreshSortName()
	{
		// Ids outside 1 to 5 keep this fallback text. The scroll is reset and the deck re-sorted
		// before the name is read, so the list and the title stay in step.
		sortName = "Unknown sort algorithm";
		resetScroll();
		characters.applyStrategy();
		final int strategyId = characters.getStrategy();

		switch (strategyId)
		{
		case 1:
			sortName = "Class";
			break;
		case 2:
			sortName = "Level";
			break;
		case 3:
			sortName = "HP";
			break;
		case 4:
			sortName = "Damage";
			break;
		case 5:
			sortName = "Mov";
			break;
		}
		return sortName;
	}

	@Override
	public final void runList()
	{
		// The sort name and header are built before the base loop runs, so the first drawTitle has
		// non-null strings to draw.
		sortName = refreshSortName();
		refreshHeader();
		super.runList();
	}

	@Override
	protected final void onOpen()
	{
		game.hud.resetFlags();
		game.hud.showMiddleButton();
		game.hud.showMarker();
		game.hud.showTopButton();

		if (!game.campaign.shouldShow(game.battle.getStage()))
		{
			game.hud.showBottomButton();
		}
	}

	@Override
	protected final void drawTitle(GL10 gl)
	{
		// The header is only rebuilt when gold differs from the value cached in refreshHeader.
		if (lastGold != Unit.getGold())
		{
			refreshHeader();
		}

		final TextRenderer renderer = textRenderer;
		renderer.setColor(13938696);
		int x = renderer.getCenteredX(statusText);
		renderer.drawString(gl, statusText, x, (float) 8);

		renderer.setColor(13938696);
		// The header and sort name are centred as one string. drawString returns the x where the
		// header ended, so the sort name continues on the same line in the highlight color.
		x = renderer.getCenteredX(header + sortName);
		x = renderer.drawString(gl, header, x, (float) 26);

		renderer.setColor(7590259);
		renderer.drawString(gl, sortName, x, (float) 26);
	}

	@Override
	protected final void drawRow(GL10 gl, int rowIndex, int rowY)
	{
		final TextRenderer renderer = textRenderer;
		int textY = offsetLabelX(rowY);

		final Unit unit = characters.unitAt(rowIndex);

		if (unit != null)
		{

			unit.drawPortrait(gl, game.layout.innerTop, rowY + 3, 0.8f);

			// A row counts as available when the campaign flags the stage. It also counts when the
			// unit has no disabled turns, is not in attack mode and the front is below the deck
			// limit.
			final boolean available = (game.campaign.shouldShow(game.battle.getStage())
					|| (!(unit.getDisabledTurns() > 0 || unit.isAttackMode()) && game.board
							.countFront() < characters.limit));

			///////////////////////////////////////////////////////////////
			// status column

			renderer.setColor(available ? 13938696 : 125269879);
			// The texture is bound once here so the drawStringNoBind calls below can skip
			// rebinding.
			renderer.bindTexture(gl);
			renderer.drawStringNoBind(gl, "" + (rowIndex + 1), game.layout.innerY, textY);
			renderer.drawStringNoBind(gl, unit.getUniqueId(), game.layout.innerMidX, textY);

			// The attribute ids passed to applyRowColor follow the sort ids named in
			// refreshSortName: 3 HP, 1 Class, 4 Damage, 2 Level, 5 Mov.
			applyRowColor(3, available);
			renderer.drawStringNoBind(gl, unit.hpLabel, game.layout.innerBottomX, textY);

			// A unit with disabled turns shows its status text on the second line in place of its
			// title and damage.
			if (unit.getDisabledTurns() > 0)
			{
				renderer.setColor(214589536);
				renderer.drawStringNoBind(gl, unit.statusText, game.layout.innerMidX, textY
						+ renderer.getCharHeight());
			} else
			{
				applyRowColor(1, available);
				renderer.drawStringNoBind(gl, unit.getTitle(), game.layout.innerMidX, textY
						+ renderer.getCharHeight());

				applyRowColor(4, available);

				// Size-4 units show attackLabel in the damage column; all others show powerLabel.
				if (unit.getSize() == 4)
				{
					renderer.drawStringNoBind(gl, unit.attackLabel, game.layout.innerBottomX,
							textY + renderer.getCharHeight());
				} else
				{
					renderer.drawStringNoBind(gl, unit.powerLabel, game.layout.innerBottomX,
							textY + renderer.getCharHeight());
				}
			}

			applyRowColor(2, available);
			renderer.drawStringNoBind(gl, unit.levelLabel, game.layout.innerMidX, textY
					+ 2 * renderer.getCharHeight());

			applyRowColor(5, available);
			renderer.drawStringNoBind(gl, unit.moveLabel, game.layout.innerBottomX, textY
					+ 2 * renderer.getCharHeight());

		}
	}

	@Override
	protected final boolean onSelect(int itemIndex)
	{
		boolean multiSelected = false;

		try
		{
			// In selectMode, an empty slot clears the selection and still returns true. A unit
			// refused by deployCheck clears it, shows the reason and returns false.
			if (selectMode)
			{

				final Unit selected = characterAt(itemIndex);

				if (selected == null)
				{
					game.turn.selectedName = null;
				} else
				{
					final int deployCode = characters.deployCheck(selected);

					if (deployCode != 0)
					{
						game.turn.selectedName = null;
						showDenyReason(deployCode, selected);
						return multiSelected;
					}

					game.turn.selectedName = selected.getUniqueId();
				}

				multiSelected = true;

			} else
			{
				// After the menu chain exits, multiSelected is never set on this path, so it
				// returns false.
				if (game.campaign.shouldShow(game.battle.getStage()))
				{

					new MenuController(game);
					MenuController.runChain(0, characterAt(itemIndex),
							new ListCursor(characters.getUnits()));

					// after exit is triggered

					game.hud.resetFlags();
					game.hud.showMiddleButton();
					game.hud.showMarker();

				} else
				{
					final Unit unit = characterAt(itemIndex);

					int deployCode = 0;

					// With an empty deck deployCode stays 0, so the method returns true without
					// deploying anything.
					if (characters.count() > 0)
					{
						deployCode = characters.deployUnit(unit, actionTracker);

						switch (deployCode)
						{
						case 0:
							unit.setHighlighted(true);

							game.hud.resetFlags();

							game.hud.showRightButton();

							try
							{

								// Exceptions from advancing the turn are swallowed, so the deploy
								// still counts as a success.
								game.turn.advance();

							} catch (Exception e)
							{

							}

							break;
						default:
							showDenyReason(deployCode, unit);
							break;
						}
					}

					if (deployCode == 0)
					{
						multiSelected = true;
					}
				}
			}
		} catch (final Exception e)
		{
			// selection failures leave the result at false
		}

		return multiSelected;
	}

	@Override
	protected final int getItemCount()
	{
		return characters.count();
	}

	@Override
	protected final boolean onScrollUp()
	{
		// Strategies cycle 1 to 5; scrolling up from 5 wraps back to 1.
		if (characters.getStrategy() == 5)
		{
			characters.setStrategy(1);
		} else
		{
			characters.setStrategy(characters.getStrategy() + 1);
		}

		sortName = refreshSortName();
		refreshHeader();

		return false;
	}

	@Override
	protected final boolean onScrollDown()
	{
		if (!game.campaign.shouldShow(game.battle.getStage()) && characters.count() > 0)
		{
			new MenuController(game);

			try
			{
				// With no hovered row (hoverIndex -1), the chain starts with a null unit.
				MenuController.runChain(0, hoverIndex != -1 ? characterAt(hoverIndex) : null,
						new ListCursor(characters.getUnits()));

				game.hud.resetFlags();
				game.hud.showMiddleButton();
				game.hud.showMarker();
				game.hud.showBottomButton();

			} catch (final Exception e)
			{
				// ignored
			}
		}

		return false;
	}
}
