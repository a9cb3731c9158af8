package com.ixnevo.battle;

/**
 * Refers the different categories of stats that can be boosted.
 */
public final class StatUtils {
	
	/**
	 * Returns the next numerical increment for the specified stat.
	 * @param type a stat identifier
	 * @param level the unit's current level
	 * @return level value needed to increase the specified stat
	 */
	public static int nextThreshold(byte type, int level){
		// Types 1 and 2 rise by 1.5 per level with integer rounding; e.g. level 5 gives 10. Type 9
		// is always 1, and unknown types give 0.
		switch (type){
			case 1: return level * 3/2 + 3;
			case 2: return level * 3/2 + 3;
			case 3: return level + 1;
			case 4: return level + 1;
			case 5: return level + 1;
			case 6: return level + 1;
			case 7: return level + 1;
			case 8: return level + 1;
			case 9: return 1;
		}
		return 0;
	}
	
	public static void applyStat(Unit u, byte type, int value){
		switch (type){
			case 1: u.setMaxHp(u.getMaxHp() + value); break;
			case 2: u.setMaxXp(u.getMaxXp() + value); break;
			case 3: u.setAttack(u.getAttack() + value); break;
			case 4: u.setPower(u.getPower() + value); break;
			case 5: u.setDodge(u.getDodge() + value); break;
			case 6: u.setCrit(u.getCrit() + value); break;
			case 7: u.setParry(u.getParry() + value); break;
			case 8: u.setMorale(u.getMorale() + value); break;
			case 9: u.setMove(u.getMove() + value); break;
		}
	}
}
