package com.ixnevo.battle;

import com.ixnevo.skill.SkillSlotList;

/**Profile data for a unit */
public final class UnitProfile {
	
	public byte kind;
	public byte tier;
    public byte slot;
	public byte speed;
	public byte cost;
    public SkillSlotList stats;
	
	public UnitStats attack, defense;
	public byte minLevel, maxLevel;
	
    public UnitProfile(){
    	attack = new UnitStats();
    	defense = new UnitStats();
    	stats = new SkillSlotList();
    	// The defaults leave minLevel above maxLevel until both are set.
    	minLevel = -1;
		maxLevel = -2;
    }
}
