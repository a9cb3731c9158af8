/*
 * Runs a tabbed sequence of three unit screens: stats, equipment and skills. An arrow sprite marks
 * the active tab. All state is static, and the constructor must run before runChain, hitTestTab or
 * drawArrow, because it sets the shared GameContext, creates the screens once and loads the arrow
 * sprite. runChain loops over the screens: each screen's loop returns the next tab index, or -1 to
 * leave. Between screens, the unit is re-read from the shared cursor.
 */
package com.ixnevo.ui;

import com.ixnevo.battle.Unit;
import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.ListCursor;
import com.ixnevo.pathfinding.TouchState;
import javax.microedition.khronos.opengles.GL10;

public final class MenuController
{
	public MenuController(GameContext context)
	{
		MenuController.game = context;

		if (MenuController.stateA == null)
		{
			MenuController.stateA = new UnitStatsWindow(context);
		}

		if (MenuController.stateB == null)
		{
			MenuController.stateB = new EquipScreen(context);
		}

		if (MenuController.stateC == null)
		{
			MenuController.stateC = new SkillScreen(context);
		}

		if (MenuController.arrowSprite == null)
		{

			MenuController.arrowSprite = new TextureSprite(MenuController.game,
					"/ta1.png", false);
			MenuController.arrowSprite.setSize(22.0F, 273.0F);
		}

		setTab(0);

	}

	protected static int hitTestTab(TouchState touch)
	{
		if (touch.isPressed())
		{
			// The tab strip is accepted from borderWidth to borderWidth + 42, which is the
			// 22-pixel arrow width plus a 20-pixel margin.
			if (touch.startX >= game.layout.borderWidth
					&& touch.startX <= game.layout.borderWidth + 22 + 20)
			{
				// Tabs are 91 pixels tall starting at y 60; e.g. startY 160 gives index 1, and
				// only 0 to 2 are accepted, none above y 60.
				final int index = touch.startY < 60 ? -1 : (touch.startY - 60) / 91;

				if (index >= 0 && index <= 2)
				{
					setTab(index);
					return index;
				}
			}
		}

		return -1;
	}

	public static Unit runChain(int startState, Unit unit, ListCursor cursor)
	{
		game.scene.push();

		int currentState = startState;

		game.hud.showHint();

		game.scene.push();

		game.scene.clear();

		while (currentState != -1)
		{
			setTab(currentState);

			switch (currentState)
			{
			case 0:
				// Each screen loop returns the next tab to show, so a loop that returns -1 ends
				// the chain.
				currentState = stateA.runTrainingLoop(unit, cursor);
				break;
			case 1:
				currentState = stateB.runEquipLoop(unit, cursor);
				break;
			case 2:
				currentState = stateC.runSkillLoop(unit, cursor);
				break;
			default:
				break;

			}

			// sync outer and inner

			unit = (Unit) cursor.current();

			game.scene.clear();
		}

		game.scene.pop();

		game.hud.showSideButton();

		return (Unit) cursor.current();
	}

	private static void setTab(int index)
	{
		selectedTab = index;
		// The arrow texture is a row of 22-pixel-wide frames, and the tab index picks the column;
		// tab 2 crops from x 44.
		arrowSprite.setCrop(selectedTab * 22, 0.0F, 22.0F, 273.0F);
	}

	protected static void drawArrow(GL10 gl)
	{
		arrowSprite.drawAt(gl, game.layout.borderWidth, 60.0F);
	}

	protected static GameContext game;

	protected static volatile Sprite arrowSprite = null;
	private static volatile UnitStatsWindow stateA = null;
	private static volatile EquipScreen stateB = null;
	private static volatile SkillScreen stateC = null;

	private static int selectedTab;
}
