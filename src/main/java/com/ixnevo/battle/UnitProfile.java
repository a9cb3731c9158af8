/*
 * Holds a unit type's base and growth stats, skill slots and type bytes. The constructor starts
 * minLevel at -1 and maxLevel at -2.
 */
package com.ixnevo.battle;

import com.ixnevo.skill.SkillSlotList;

/**Profile data for a unit */
public final class UnitProfile {
	
	public byte kind;
	public byte formation;
    public byte weaponType;
	public byte armorType;
	public byte actionPoints;
    public SkillSlotList skills;
	
	public UnitStats base, growth;
	public byte minLevel, maxLevel;
	
    public UnitProfile(){
    	base = new UnitStats();
    	growth = new UnitStats();
    	skills = new SkillSlotList();
    	minLevel = -1;
		maxLevel = -2;
    }
}
