/*
 * Turns a numeric effect id into a ready Drawable placed at a board tile, and maps a unit to the
 * id of its hit effect. Ids 0 to 5 build text effects whose content can come from the two untyped
 * arguments. Ids 100 to 109 and 200 build frame-animated SpriteEffects, and ids 201 to 206 build
 * rising IconEffects. getEffectId only returns ids from the sprite range, so its result can be
 * passed straight to createEffect.
 */
package com.ixnevo.effect;

import com.ixnevo.battle.Unit;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.GameContext;

public abstract class EffectFactory {

	// Builds the effect for the given id at a board tile; returns null for unknown ids
	public static Drawable createEffect(GameContext game, int effectId, int col, int row, Object arg1, Object arg2 ) {
		Drawable effect = null;
		switch( effectId ) {
		// The color passed here is the one StatusTextEffect checks for, so this text uses the red
		// font; ids 1 and 5 pass another color and get the blue one.
		case 0:
			effect = new StatusTextEffect(game, 25, "", "Failed", 0x0CCA6060, col, row);
			break;
		case 1:
			effect = new StatusTextEffect(game, 30, "", "Lvl Up", 0x7B7BE6, col, row);
			break;
		case 3:
			// Needs arg1 to be an Integer and arg2 a Boolean; other types throw
			// ClassCastException, and a null throws NullPointerException on unboxing.
			effect = new ScoreEffect(game, "", ((Integer)arg1).intValue(), ((Boolean)arg2).booleanValue(), col, row);
			break;
		case 4:
			// Needs arg1 as the label text and arg2 as an Integer whose sign picks the prefix and
			// font in LabelEffect.
			effect = new LabelEffect(game, "", (String)arg1, ((Integer)arg2).intValue(), col, row);
			break;
		case 5:
			effect = new StatusTextEffect(game, 25, "", (String)arg1, 0x7B7BE6, col, row);
			break;
		case 100:
			// Declared here and reused by the later cases, since all cases share one switch scope.
			int[] frames = new int[] {0, 1, 2, 3, 4};
			effect = new SpriteEffect(game, "/ef5.png", 5, frames, 50, 5, "/s2.mp3", col, row);
			break;
		case 101:
			frames = new int[] {0, 1, 2, 3};
			effect = new SpriteEffect(game, "/ef7.png", 4, frames, 50, 7, "/s6.mp3", col, row);
			break;
		case 102:
			frames = new int[] {0, 1, 2, 3};
			effect = new SpriteEffect(game, "/ef7.png", 4, frames, 50, 7, "/s8.mp3", col, row);
			break;
		case 103:
			frames = new int[] {0, 1, 2, 3, 4};
			effect = new SpriteEffect(game, "/ef2.png", 5, frames, 50, 7, "/s1.mp3", col, row);
			break;
		case 104:
			frames = new int[] {0, 1, 2, 3, 4, 3};
			effect = new SpriteEffect(game, "/ef3.png", 6, frames, 40, 12, "/s3.mp3", col, row);
			break;
		case 105:
			// Frame lists may repeat indices: this one plays the sheet forward then back in eight
			// steps over a 12-update lifetime.
			frames = new int[] {0, 1, 2, 3, 4, 3, 2, 1};
			effect = new SpriteEffect(game, "/ef4.png", 5, frames, 50, 12, "/s4.mp3", col, row);
			break;
		case 106:
			frames = new int[] {0, 1, 2, 3, 4};
			effect = new SpriteEffect(game, "/ef12.png", 5, frames, 50, 7, "/s10.mp3", col, row);
			break;
		case 107:
			frames = new int[] {0, 1, 2, 3, 4};
			effect = new SpriteEffect(game, "/ef12.png", 5, frames, 50, 7, "/s13.mp3", col, row);
			break;
		case 108:
			frames = new int[] {0, 1, 2, 3};
			effect = new SpriteEffect(game, "/ef7.png", 4, frames, 50, 7, "/s15.mp3", col, row);
			break;
		case 109:
			frames = new int[] {0, 1, 2, 3, 4, 3, 2, 1};
			effect = new SpriteEffect(game, "/ef15.png", 5, frames, 50, 12, "/s4.mp3", col, row);
			break;
		case 200:
			frames = new int[] {0, 1, 2, 3, 4};
			effect = new SpriteEffect(game, "/ef6.png", 5, frames, 3, 14, "/s5.mp3", col, row);
			break;
		case 201:
			effect = new IconEffect(game, "/s5.mp3", "/ef10.png", col, row);
			break;
		case 202:
			effect = new IconEffect(game, "/s11.mp3", "/ef8.png", col, row);
			break;
		case 203:
			effect = new IconEffect(game, "/s16.mp3", "/ef1.png", col, row);
			break;
		case 204:
			effect = new IconEffect(game, "/s7.mp3", "/ef11.png", col, row);
			break;
		case 205:
			effect = new IconEffect(game, "/s5.mp3", "/ef13.png", col, row);
			break;
		case 206:
			effect = new IconEffect(game, "/s11.mp3", "/ef14.png", col, row);
			break;
		}

		return effect;
	}

	// Picks the hit effect id from the unit's weapon type; rank 3 always uses 108
	public static int getEffectId(Unit unit) {
		int res;
		if( unit.getRank() == 3 )
			res = 108;
		else {

			// Any weapon type other than 2 to 5 falls through to 101.
			switch( unit.getWeaponType() ) {
			case 2:
				res = 103;
				break;
			case 3:
				res = 100;
				break;
			case 4:
				res = 102;
				break;
			case 5:
				res = 106;
				break;
			default:
				res = 101;
				break;
			}

		}

		return res;
	}
}
