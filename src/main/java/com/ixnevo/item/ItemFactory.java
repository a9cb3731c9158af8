/*
 * Builds Item objects from a type code and a tier, and maps type codes to slot categories, icon
 * rows and columns, group numbers and short labels. create sets a name taken from one of the
 * tier-indexed name tables, sets the stats from a per-type formula, and sets a price using one of
 * the three value helpers or a fixed multiplier. The name tables are the only shared state, and
 * the class never changes them, so the methods can be called in any order. Every lookup method
 * falls back to a default when a type code has no case.
 */
package com.ixnevo.item;

public final class ItemFactory 
{

	/**
	 * Each name table has sixteen entries, indexed by tier. Callers clamp the index with
	 * Math.min(15, tier), so tiers above 15 reuse the last name while the stats keep growing. A
	 * negative tier would index out of bounds, so tier must be at least 0.
	 */
	private static final String [] armorNames = {"", "Waistcoat", "Brass Armor", "Praetorian", "Scale Armor", "Iron Armor",
		"Nordic Mail", "Cuirass", "Steel Armor", "Full Harness", 
		"War Armor", "Crystal Mail", "Knight's Armor", "Warhero Armor", "King's Armor", "Dragon Armor"
	};
	
	private static final String [] gemNames = {"", "Coral", "Zircon", "Spinel", "Beryl", "Garnet",
		"Malachite", "Topaz", "Pearl", "Amber", "Moonstone", "Ruby", "Emerald", "Sapphire", "Sunstone", "Diamond"};
	
	/**
	 * Used for robes and tunics. leatherGrades below is used for leather and suede.
	 */
	private static final String [] rankNames = { "", "Serf", "Peasant", "Worker", "Merchant", "Neophyte", "Novice",
		"Apprentice", "Journeyman", "Craftsman", "Artisan", "Adept", "Expert", "Master", "Grandmaster", "Archmaster"
	};
	
	private static final String [] leatherGrades = {
		"", "Fine", "Light", "Coarse", "Full Grain", "Split", "Padded", "Scout's",
		"Hardened", "Hunter's", "Tough", "Heavy", "Sturdy", "Battle", "Warrior's", "Gladiator's"
	};
	
	private static final String [] swordNames = {
		"", "Shortsword", "Military Sword", "Rapier", "Sabre", "Dueling Sword",
		"Longsword", "Falchion", "Broadsword", "Bastard Sword", "Twinblade", "Katana",
		"Serpent Sword", "Crystal Sword", "Heartstone Blade", "Diamond Blade"
	};
	
	private static final String [] spearNames = {
		"", "Pitchfork", "Military fork", "Javelin", "Hunting spear", "Boar spear",
		"Half pike", "Pike", "Poleaxe", "Naginata", "Trident", "Halberd",
		"Cavalry Spear", "Iron Lance", "Ice Lance", "Dragon Lance"
	};
	
	private static final String [] bowNames = {
		"", "Shortbow", "Flatbow", "Hornbow", "Hunting Bow", "Straight Bow",
		"Longbow", "Horse Bow", "Nordic Bow", "Recurve Bow", "War Bow", "Reflex Bow",
		"Composite Bow", "Ice Bow", "Magic Bow", "Dragon Bow"
	};
	
	private static final String [] staffNames = {
		"", "Novice Rod", "Oak Staff", "Apprentice Rod", "Light Wand", "Ice Rod",
		"Priest Staff", "Mystic Staff", "Power Wand", "Fire Staff", "Serpent Staff",
		"Master Rod", "Rainbow Rod", "Lich Staff", "Angel Staff", "Archangel Rod"		
	};
	
	/**
	 * Returns the group of equipments of the given type
	 */
	public static final byte toItemKind( byte type )
	{
		// Types not listed fall into group 0, whose array in Item.kindTable is empty.
		int group = 0;
		// Only types 7 to 11 map to a group. Type 7, 8 or 9 gives 1, type 10 gives 2 and type 11
		// gives 3.
		switch ( type ) 
		{
		case 7:
		case 8:
		case 9:
			group = 1;
			break;
		case 10:
			group = 2;
			break;
		case 11:
			group = 3;
			break;
		}
		// The group is between 0 and 3, so the narrowing cast keeps its value.
		return (byte)group;
	}
	
	/**
	 * Returns an integer that represents no items
	 */
	public static final int none() {
		// Zero is also the type code for which create returns null.
		return 0;
	}
	
	private static final int valueFor( int strength, int tier ) {
		// Price for weapons. Example: a type 1 item at tier 4 has attack 11, so the value is 6*11
		// + 4*4 = 82.
		return 6 * strength + tier*tier;
	}
	
	/**
	 * Returns the amulet value
	 * @param strength - total amulet power sum
	 * @param tier - tier
	 */
	private static final int valueForAmulet( int strength, int tier ) {
		// Example: a type 15 item at tier 3 has hp 6, so the value is 2 + 7*6 + 9 = 53.
		return 2 + 7 * strength + tier*tier;
	}
	
	/**
	 * Returns the ring value
	 * @param strength - total ring power sum
	 * @param tier - tier
	 */
	private static final int valueForRing( int strength, int tier ) {
		// Example: a type 18 item at tier 5 has accuracy 5, so the value is 20 + 11*5 + 25 = 100.
		// Types 51 and 84 add a flat bonus on top of this.
		return 20 + 11 * strength + tier*tier;
	}
	
	/**
	 * Create an item
	 * @param type - type of an item <b>(mandatory)</b>
	 * @param tier - power tier of an item <b>(mandatory)</b>
	 * @return - a newly created item, or null for type 0
	 */
	public static final Item create( byte type, byte tier )
	{
		// Type 0 is the only code that returns null. Any other code returns an Item.
		if ( type == 0 ) return null;
		
		Item item = new Item();
		item.type = type;
		item.tier = tier;
		
		// A type with no case here still returns an Item with type and tier set, an empty name,
		// zero stats and value 0.
		switch ( type ) 
		{
		case 18:
			// Rings get a stat equal to the tier, and amulets and charms get a stat of about twice
			// the tier.
			item.name = gemNames[Math.min(15, tier)] + " Luck Ring";
			item.accuracy = tier;
			item.value = valueForRing( item.accuracy, tier ); 
			break;
		case 19:
			item.name = gemNames[Math.min(15, tier)] + " Magic Ring";
			item.power = tier;
			item.value = valueForRing( item.power, tier );
			break;
		case 20:
			item.name = gemNames[Math.min(15, tier)] + " Brute Ring";
			item.attack = tier;
			item.value = valueForRing( item.attack, tier );
			break;
		case 15:
			item.name = gemNames[Math.min(15, tier)] + " HP Amulet";
			item.hp = 2 * tier;
			item.value = valueForAmulet( item.hp, tier );
			break;
		case 16:
			item.name = gemNames[Math.min(15, tier)] + " SP Amulet";
			item.sp = 2 * tier;
			item.value = valueForAmulet( item.sp, tier );
			break;
		case 17:
			item.name = gemNames[Math.min(15, tier)] + " Charm";
			// Integer division truncates. At tier 5, hp and sp are each 55/8 = 6, so the value is
			// 2 + 7*12 + 25 = 111.
			item.hp = tier * 11/8;
			item.sp = tier * 11/8;
			item.value = valueForAmulet( item.hp + item.sp, tier );
			break;
		case 50:
			// The parity of the tier picks the variant. Tier 4 gives defense, evasion and
			// resistance of 6 each, a value of 18*21 = 378 and the name "Hero Amulet +6". Tier 3
			// gives hp and regen of 6 each, a value of 12*16 = 192 and the name "Regen Amulet +6".
			if ( tier % 2 == 0 ) {
				item.defense = item.evasion = item.resistance = tier + 2;
				item.value = (item.defense + item.evasion + item.resistance) * 21;
				item.name = "Hero Amulet +" + item.defense;
			}
			else {
				item.hp = item.regen = 2 * tier;
				item.value = (item.hp + item.regen) * 16;
				item.name = "Regen Amulet +" + item.regen;
			}
			break;
		case 51:
			// swift is set to 1 before the branch, so both variants get it. At tier 4 the item
			// gets attack 4 and a value of 20 + 44 + 16 + 150 = 230.
			item.swift = 1;
			if ( tier % 2 == 0 ) {
				item.attack = tier;
				item.value = valueForRing( item.attack, tier ) + 150;
				item.name = "Swift Atk Ring +" + item.attack;
			}
			else {
				item.power = tier;
				item.value = valueForRing( item.power, tier ) + 150;
				item.name = "Swift Pow Ring +" + item.power;
			}
			break;
		case 52:
			// The Rune and Holy weapons of the same base use the same attack and secondary
			// formulas and price through valueFor.
			item.attack = 2*tier + 7;
			item.accuracy = tier;
			item.value = valueFor( item.attack + item.accuracy , tier );
			item.name = "Rune " + swordNames[ Math.min(15, tier) ];
			break;
		case 53:
			item.attack = 2*tier + 5;
			item.accuracy = tier;
			item.value = valueFor( item.attack + item.accuracy, tier );
			item.name = "Elite " + bowNames[Math.min(15, tier)];
			break;
		case 54:
			item.attack = 2*tier + 6;
			item.defense = tier;
			item.value = valueFor( item.attack + item.defense, tier );
			item.name = "Keen " + spearNames[Math.min(15, tier)];
			break;
		case 55:
			item.power = 2*tier + 7;
			item.attack = tier;
			item.accuracy = tier;
			item.value = valueFor( item.power + item.attack + item.accuracy, tier );
			item.name = "Grand " + staffNames[Math.min(15, tier)];
			break;
		case 56:
			item.name = "Superb " + rankNames[Math.min(15, tier)] + " Tunic";
			// The multiplication runs before the division, so tier * 3/2 means (tier*3)/2. At tier
			// 3 this gives 9/2 = 4, so evasion and defense are each 9 and the value is 18*8 = 144.
			item.evasion = 5 + tier * 3/2;
			item.defense = 5 + tier * 3/2;
			item.value = (item.evasion + item.defense) * 8;
			break;
		case 58:
			item.name = "Ancient " + armorNames[Math.min(15, tier)];
			item.defense = tier * 3/2 + 5;
			item.resistance = tier * 3/2 + 5;
			item.value = (item.defense + item.resistance) * 9;
			break;
		case 57:
			item.name = "Hardened " + leatherGrades[Math.min(15, tier)] + " Suede";
			item.resistance = 5 + tier * 3/2;
			item.evasion = 5 + tier * 3/2;
			item.value = (item.resistance + item.evasion) * 8;
			break;
		case 80:
			item.attack = tier * 2 + 7;
			item.accuracy = tier;
			item.value = valueFor( item.attack + item.accuracy , tier );
			item.name = "Holy " + swordNames[Math.min(15, tier)];
			break;
		case 81:
			item.attack = tier * 2 + 5;
			item.accuracy = tier;
			item.value = valueFor( item.attack + item.accuracy , tier );
			item.name = "Holy " + bowNames[Math.min(15, tier)];
			break;
		case 82:
			item.attack = tier * 2 + 6;
			item.defense = tier;
			item.value = valueFor( item.attack + item.defense , tier );
			item.name = "Holy " + spearNames[Math.min(15, tier)];
			break;
		case 83:
			item.power = tier*2 + 7;
			item.attack = tier + 8;
			// accuracy is never set for type 83, so it stays 0 and adds nothing to the sum.
			item.value = valueFor( item.power + item.attack + item.accuracy, tier );
			item.name = "Holy " + staffNames[Math.min(15, tier)];
			break;
		case 1:
			item.name = swordNames[ Math.min(15, tier) ];
			item.attack = 2*tier + 3;
			item.value = valueFor( item.attack, tier );
			break;
		case 2:
			item.name = "Edged " + swordNames[Math.min(15, tier)];
			// Example at tier 3: attack is 9/2 + 3 = 7 and accuracy is 3/2 + 1 = 2, so the value
			// is 6*9 + 9 = 63.
			item.attack = 3*tier/2 + 3;
			item.accuracy = tier/2 + 1;
			item.value = valueFor( item.attack + item.accuracy, tier );
			break;
		case 3:
			item.name = bowNames[Math.min(15, tier)];
			item.attack = 2*tier + 2;
			item.value = valueFor( item.attack, tier );
			break;
		case 4:
			item.name = "Curved " + bowNames[Math.min(15, tier)];
			item.attack = 3*tier/2 + 1;
			item.accuracy = tier/2 + 1;
			item.value = valueFor( item.attack + item.accuracy, tier );
			break;
		case 5:
			item.name = spearNames[ Math.min(15, tier) ];
			item.attack = 2*tier + 3;
			item.value = valueFor( item.attack, tier );
			break;
		case 6:
			item.name = "Hard " + spearNames[Math.min(15, tier)];
			item.attack = 3 + tier;
			item.defense = tier;
			// 2*tier + 3 equals attack plus defense. At tier 4 that is 7 + 4 = 11, so the value is
			// 66 + 16 = 82.
			item.value = valueFor( 2*tier + 3, tier );
			break;
		case 7:
			item.name = staffNames[ Math.min(15, tier) ];
			item.power = 2*tier + 4;
			item.value = valueFor( item.power, tier );
			break;
		case 8:
			item.name = "Sturdy " + staffNames[ Math.min(15, tier) ];
			item.power = 3*tier/2 + 2;
			item.attack = 3*tier/2 + 2;
			item.value = valueFor( item.power + item.attack, tier );
			break;
		case 9:
			item.name = rankNames[ Math.min(15, tier) ] + " Robe";
			item.evasion = 4 + 5*tier/2;
			// Armor types that are not premium are priced at a flat multiple of their summed
			// stats, with no tier term. Plate and chain use 7 where the others use 6.
			item.value = item.evasion * 6;
			break;
		case 10:
			item.name = rankNames[ Math.min(15, tier) ] + " Tunic";
			item.evasion = 2 + tier*3/2;
			item.defense = 2 + tier;
			item.value = (item.evasion + item.defense) * 6;
			break;
		case 11:
			item.name = leatherGrades[ Math.min(15, tier) ] + " Leather";
			item.resistance = 4 + tier*5/2;
			item.value = item.resistance * 6;
			break;
		case 12:
			item.name = leatherGrades[ Math.min(15, tier) ] + " Suede";
			item.resistance = 2 + tier*3/2;
			item.evasion = 2 + tier;
			item.value = (item.resistance + item.evasion) * 6;
			break;
		case 13:
			item.name = armorNames[ Math.min(15, tier) ] + " (Plate)";
			item.defense = 5*tier/2 + 4;
			item.value = item.defense * 7;
			break;
		case 14:
			item.name = armorNames[ Math.min(15, tier) ] + " (Chain)";
			item.defense = tier*3/2 + 2;
			item.resistance = tier + 2;
			item.value = (item.defense + item.resistance) * 7;
			break;
			
		case 84:
			item.swift = 1;
			item.attack = tier;
			item.power = tier;
			// Only power goes into the ring formula, even though attack is also set. At tier 5 the
			// value is 20 + 55 + 25 + 250 = 350.
			item.value = valueForRing( item.power, tier ) + 250;
			item.name = "Royal Ring +" + item.power;
			break;
			
		case 85:
			// The chained assignment gives all three stats 2*tier. At tier 2 each is 4, so the
			// value is 12*16 = 192.
			item.hp = item.sp = item.regen = 2 * tier;
			item.value = (item.hp + item.regen + item.sp) * 16;
			item.name = "Rainbow Amulet +" + item.regen;
			break;
			
		case 86:
			item.name = "Ultimate " + rankNames[ Math.min(15, tier) ] + " Robe";
			item.evasion = 5 + tier*3/2;
			item.defense = 5 + tier*3/2;
			item.resistance = 5 + tier;
			item.value = (item.evasion + item.defense + item.resistance) * 8;
			break;
		case 87:
			item.name = "Ultimate " + leatherGrades[ Math.min(15, tier) ] + " Leather";
			item.resistance = 5 + tier*3/2;
			item.evasion = 5 + tier*3/2;
			item.defense = 5 + tier;
			item.value = (item.evasion + item.defense + item.resistance) * 8;
			break;
		case 88:
			item.name = "Ultimate " + armorNames[ Math.min(15, tier) ];
			item.defense = tier*3/2 + 5;
			item.resistance = tier*3/2 + 5;
			item.evasion = tier + 5;
			item.value = (item.evasion + item.defense + item.resistance) * 9;
			break;
		}
		
		return item;
	}
	
	/**
	 * Returns category ID that the given item type belongs to.
	 * <pre>
	 * 0 - Weapon
	 * 1 - Armor
	 * 2 - Amulet
	 * 3 - Ring
	 * </pre>
	 */
	public static final byte kindToSlot( byte type ) 
	{
		// Stays -1 for any type without a case, and the byte cast returns -1.
		int category = -1;
		
		switch ( type )
		{
		case 1: case 2:	case 3:	case 4:	case 5:	case 6:	case 7:	case 8:
		case 52: case 53: case 54: case 55: case 80: case 81: case 82: case 83:
			category = 0;
			break;
			
		case 9: case 10: case 11: case 12: case 13: case 14:
		case 56: case 57: case 58: case 86: case 87: case 88:
			category = 1;
			break;
			
		case 15: case 16: case 17: case 50: case 85:
			category = 2;
			break;
			
		case 18: case 19: case 20: case 51: case 84:
			category = 3;
			break;
		}
		
		return (byte) category;
	}
	
	/**
	 * Returns material ID that the given item type is made of.
	 * <pre>
	 * 0 - swords
	 * 1 - spears
	 * 2 - bows
	 * 3 - staffs
	 * 4 - robes
	 * 5 - leather
	 * 6 - plate
	 * 7 - amulets
	 * 8 - rings
	 * 9 - other
	 * </pre>
	 */
	public static final int itemIconRow( byte type )
	{
		// Types with no case here, 80, 82 and 83 among them, keep the default row 9.
		int result = 9;
		switch ( type )
		{
		case 1: case 2: case 52:
			result = 0;
			break;
		case 5: case 6: case 54:
			result = 1;
			break;
		case 3: case 4: case 53: case 81:
			result = 2;
			break;
		case 7: case 8: case 55:
			result = 3;
			break;
		case 9: case 10: case 56: case 86:
			result = 4;
			break;
		case 11: case 12: case 57: case 87:
			result = 5;
			break;
		case 13: case 14: case 58: case 88:
			result = 6;
			break;
		case 15: case 16: case 17: case 50: case 85:
			result = 7;
			break;
		case 18: case 19: case 20: case 51: case 84:
			result = 8;
			break;
		}
		return result;
	}
	
	/**
	 * Returns rank of the given item type.
	 */
	public static final int kindIconRow( byte type )
	{
		// Only types 2 to 5 and 7 to 11 have a case. Those nine types map to rows 0 to 8, one row
		// each, so types 1, 6 and every other code return 9.
		int rank = 9;
		switch ( type ) 
		{
		case 4: rank = 1; break;
		case 2: rank = 0; break;
		case 10: rank = 7; break;
		case 8: rank = 5; break;
		case 5: rank = 3; break;
		case 3: rank = 2; break;
		case 9: rank = 6; break;
		case 11: rank = 8; break;
		case 7: rank = 4; break;
		}
		return rank;
	}
	
	/**
	 * Returns the number of hands the given item type requires
	 */
	public static final int itemIconColumn( byte type ) 
	{
		// The result is always 0, 1, 2 or 3. Types in the first group keep the initial 1, and any
		// type without a case gets 0 from the default branch.
		int hands = 1;
		switch ( type )
		{
		// This empty case is needed, because without it these types would fall to the default and
		// get 0 instead of 1.
		case 9: case 11: case 13: case 15: case 18: case 1: case 3:
		case 5: case 7: case 80:
			break;
		case 50: case 51: case 52: case 53: case 54: case 55:
		case 56: case 57: case 58:
			hands = 3;
			break;
		case 17: case 19:
			hands = 3;
			break;
		case 86: case 87: case 88: case 2: case 84: case 85: 
		case 4: case 6: case 8: case 10: case 12: 
		case 14: case 16: case 20:
			hands = 2;
			break;
		case 83:
			hands = 3;
			break;
		case 82:
			hands = 2;
			break;
		case 81:
			hands = 3;
			break;
		default: 
			hands = 0;
			break;
		}
		return hands;
	}
	
	/**
	 * Returns a simple name or label of a given type
	 */
	public static final String kindName( byte t ) 
	{
		// Several type codes share one label, for example 18, 19, 20, 51 and 84 all give "Ring".
		String str = "";
		switch ( t ) 
		{
		case 18: str = "Ring"; break;
		case 19: str = "Ring"; break;
		case 20: str = "Ring"; break;
		case 15: str = "Amulet"; break;
		case 16: str = "Amulet"; break;
		case 2: str = "Sword"; break;
		case 4: str = "Bow"; break;
		case 10: str = "Robe"; break;
		case 12: str = "Leather"; break;
		case 5: str = "Spear"; break;
		case 80: str = "Sword"; break;
		case 82: str = "Spear"; break;
		case 83: str = "Staff"; break;
		case 84: str = "Ring"; break;
		case 85: str = "Amulet"; break;
		case 17: str = "Amulet"; break;
		case 50: str = "Amulet"; break;
		case 51: str = "Ring"; break;
		case 52: str = "Sword"; break;
		case 53: case 81: str = "Bow"; break;
		case 54: str = "Spear"; break;
		case 55: str = "Staff"; break;
		case 56: case 86: str = "Robe"; break;
		case 57: case 87: str = "Leather"; break;
		case 58: case 88: str = "Plate"; break;
		case 1: str = "Sword"; break;
		case 3: str = "Bow"; break;
		case 7: str = "Staff"; break;
		case 9: str = "Robe"; break;
		case 11: str = "Leather"; break;
		case 13: str = "Plate"; break;
		case 6: str = "Spear"; break;
		case 8: str = "Staff"; break;
		case 14: str = "Plate"; break;
		// Any code without a case, including 0, gives "UNKNOWN" rather than an empty string.
		default: str = "UNKNOWN"; break;
		}
		return str;
	}
}
