package com.ixnevo.item;

/**
 * Plain data holder for one piece of equipment; ItemFactory.create fills every field from a type
 * and tier, and fields a type does not set stay 0.
 */
public final class Item 
{
	
	// groups of equipments
	public static final byte kindTable[][] = {
		new byte [] {},
		new byte [] {1,2,52,80,  5,6,54,82, 3,4,53,81, 7,8,55,83},
		new byte [] {1,2,52,80},
		new byte [] {3,4,53,81},
		new byte [] {5,6,54,82},
		new byte [] {7,8,55,83},
		new byte [] {9,10,56,86,  11,12,57,87, 13,14,58,88},
		new byte [] {9,10,56,86},
		new byte [] {11,12,57,87},
		new byte [] {14,13,58,88},
		new byte [] {15,16,17,50,85},
		new byte [] {18,19,20,51,84},
		new byte [] {15,16,17,50,85, 20,19,18,51,84}
	};
	
	public String name = "";
	public String label = "";
	
	public int value = 0;
	
	// effect power
	public int hp = 0;
	public int sp = 0;
	public int attack = 0;
	public int power = 0;
	public int defense = 0;
	public int evasion = 0;
	public int resistance = 0;
	public int magic = 0;
	public int accuracy = 0;
	public int swift = 0;
	public int regen = 0;
	
	/**
	 * Type of an equipment. Determined when creating.
	 * <pre>
	 * 1  - Sword
	 * 2  - Sword (edged)
	 * 3  - Bow
	 * 4  - Bow (curved)
	 * 5  - Spear
	 * 6  - Spear (hard) 
	 * 7  - Staff
	 * 8  - Staff (sturdy)
	 * 9  - Robe
	 * 10 - Tunic
	 * 11 - Leather
	 * 12 - Suede
	 * 13 - Plate Armor 
	 * 14 - Chain Mail
	 * 15 - HP Amulet
	 * 16 - SP Amulet
	 * 17 - Charm (hp/sp)
	 * 18 - Luck Ring
	 * 19 - Magic Ring
	 * 20 - Brute Ring
	 * 
	 * 50 - Hero/Regen Amulet
	 * 51 - Swift Ring
	 * 52 - Rune Sword
	 * 53 - Elite Bow
	 * 54 - Keen Spear
	 * 55 - Grand Staff
	 * 56 - Superb Tunic
	 * 57 - Hardened Suede
	 * 58 - Ancient Armor
	 * 80 - Holy Sword
	 * 81 - Holy Bow
	 * 82 - Holy Spear
	 * 83 - Holy Staff
	 * 84 - Royal Ring
	 * 85 - Rainbow Amulet
	 * 86 - Ultimate Robe
	 * 87 - Ultimate Leather
	 * 88 - Ultimate Armor
	 * </pre>
	 */
	public byte type = 0;
	
	/** 
	 * Effect tier of the item 
	 */
	public byte tier = 0;
	
	/**
	 * Indicates which stat is dominant. Returns one of the following constants:
	 * <pre>
	 * 1  - hp
	 * 2  - sp
	 * 3  - attack
	 * 4  - power
	 * 5  - defense
	 * 6  - resistance
	 * 7  - evasion
	 * 8  - accuracy
	 * 9  - swift
	 * 11 - regen
	 * </pre>
	 */
	public final byte dominantStat()
	{
		// Starts from hp so an item whose stats are all zero or negative reports 1 (hp).
		byte dom = 1;
		int domv = hp;
		
		// Only a strictly greater value takes over, so on a tie the stat checked earlier wins: hp,
		// regen, sp, attack, power, accuracy, swift, defense, evasion, resistance. Reordering
		// these blocks changes the result for tied items.
		if ( regen > domv ) {
			dom = 11;
			domv = regen;
		}
		if ( sp > domv ) {
			dom = 2;
			domv = sp;
		}
		if ( attack > domv ) {
			dom = 3;
			domv = attack;
		}
		if ( power > domv ) {
			dom = 4;
			domv = power;
		}
		if ( accuracy > domv ) {
			dom = 8;
			domv = accuracy;
		}
		if ( swift > domv ) {
			dom = 9;
			domv = swift;
		}
		if ( defense > domv ) {
			dom = 5;
			domv = defense;
		}
		if ( evasion > domv ) {
			dom = 7;
			domv = evasion;
		}
		if ( resistance > domv ) {
			dom = 6;
			domv = resistance;
		}
		
		return dom;
	}
	
	/**
	 * Get stat value
	 * @param dominant statid - one of the following ids:
	 * <pre>
	 * 1  - hp
	 * 2  - sp
	 * 11 - regen
	 *  
	 * 3  - attack
	 * 4  - power
	 * 7  - evasion
	 * 8  - accuracy
	 * 9  - swift
	 *   
	 * 5  - defense
	 * 6  - resistance
	 * </pre>
	 */
	public final int getStat( byte dominant )
	{
		// Ids outside the listed set, including 10, return 0 rather than failing.
		int v = 0;
		switch ( dominant ) {
		case 1:
			v = hp;
			break;
		case 2:
			v = sp;
			break;
		case 11:
			v = regen;
			break;
			
		case 3:
			v = attack;
			break;
		case 4:
			v = power;
			break;
		case 7:
			v = evasion;
			break;
		case 8:
			v = accuracy;
			break;
		case 9:
			v = swift;
			break;
			
		case 5:
			v = defense;
			break;
		case 6:
			v = resistance;
			break;
		}
		
		return v;
	}
}
