/*
 * Builds the in-battle menu: if the campaign's shouldShow check fails for the current battle
 * stage, it lists unit info, end turn, briefing and retreat; if it passes, it lists save and load
 * instead; exit is listed in both cases.
 */
package com.ixnevo.ui;

import com.ixnevo.pathfinding.GameContext;

public final class BattleMenu extends Menu {
	public BattleMenu(GameContext game) {
		super(game, 3, -1, -1, 14, game.layout.textFont);
	}

	@Override
	protected final void buildItems() {
		if (!game.campaign.shouldShow(game.battle.getStage())) {
			addItem("Character Info", 2);
			addItem("End turn", 3);
			addItem("Mission Briefing", 4);
			addItem("Retreat from battle", 5);
		}
		if (game.campaign.shouldShow(game.battle.getStage())) {
			addItem("Save game", 6);
		}
		if (game.campaign.shouldShow(game.battle.getStage())) {
			addItem("Load game", 7);
		}
		addItem("Exit to main menu", 8);
	}
}
