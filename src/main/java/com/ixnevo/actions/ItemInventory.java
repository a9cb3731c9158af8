/*
 * Keeps an inventory as a list of type and level byte pairs and rebuilds full Item objects through
 * ItemFactory whenever stats, sorting, selling or drawing need them. Static helpers use RandomUtil
 * to roll loot and bonus kinds for units, and equipItem and unequipItem add or subtract an item's
 * stats on a Unit while setting its slot. Inventory lists feed findUpgrade, which reequipAll calls
 * on context.player after moving a unit's current gear into this inventory. save writes an int
 * count followed by one type and level byte pair per entry, and load reads that same layout back.
 * One sprite sheet, created by the first instance and shared by all, draws the icons.
 */
package com.ixnevo.actions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.battle.SortableUnitList;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitFactory;
import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.Sprite;
import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.item.Item;
import com.ixnevo.item.ItemFactory;
import com.ixnevo.item.ItemRef;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.RandomUtil;

public final class ItemInventory {

	private final int baseLevel=1;
	/**
	 * Shared by every instance; the constructor gives it 28 by 38 cells, the cell size that
	 * drawKindIcon and drawItemIcon multiply by when cropping.
	 */
	private static volatile Sprite itemSheet = null;

	/**
	 * Stores only type and level per entry, allows duplicates and keeps insertion order, which
	 * save and load preserve.
	 */
	private ArrayList entries;// ArrayList of ItemRef
	GameContext context;

	public ItemInventory(GameContext _context) {
		context = _context;
		entries=new ArrayList();

		// The texture is loaded only when no earlier instance has loaded it, so later inventories
		// reuse it.
		if (itemSheet==null){
			itemSheet = new TextureSprite(_context,"/items.png",false);
			itemSheet.setSize(28.0F, 38.0F);
		}
	}

	/**
	 * Picks one of the first two entries in the unit's weapon-type row of Item.kindTable. Allies
	 * always keep that pick; others keep it only when a 1 to 100 roll beats 1 + level/2 +
	 * difficulty, else they get the row's third entry. Example: level 10 at difficulty 2 gives a
	 * threshold of 8, so a roll of 9 keeps the pick and a roll of 8 does not.
	 */
	public static byte rollWeaponKind(Unit u) {
		byte k=u.getWeaponType();
		byte choice=Item.kindTable[k][RandomUtil.randomInRange(0,1)];
		if (u.isAlly() || RandomUtil.randomInRange(1,100)>1+u.getLevel()/2+GameOptions.difficulty)
			return choice;
		return Item.kindTable[k][2];
	}

	/**
	 * Same roll as rollWeaponKind, but it draws from the unit's armor-type row.
	 */
	public static byte rollExtraBonus(Unit u) {
		byte k=u.getArmorType();
		byte choice=Item.kindTable[k][RandomUtil.randomInRange(0,1)];
		if (u.isAlly() || RandomUtil.randomInRange(1,100)>1+u.getLevel()/2+GameOptions.difficulty)
			return choice;
		return Item.kindTable[k][2];
	}

	/**
	 * A roll of 72 or less gives 19 when dodge exceeds power and 20 otherwise; higher rolls keep
	 * 18. The ally and level check then replaces a failed roll with 51.
	 */
	public static byte rollAuraBonus(Unit u) {
		int r=RandomUtil.randomInRange(0,100);
		byte k=18;
		if (r<=72){
			if (u.getDodge()>u.getPower())
				k=19;
			else
				k=20;
		}
		if (u.isAlly() || RandomUtil.randomInRange(1,100)>1+u.getLevel()/2+GameOptions.difficulty)
			return k;
		return (byte)51;
	}

	/**
	 * Draws from the first three entries of kindTable row 10, with 50 when the ally and level
	 * check fails.
	 */
	public static byte rollCharmBonus(Unit u) {
		byte k=Item.kindTable[10][RandomUtil.randomInRange(0,2)];
		if (u.isAlly() || RandomUtil.randomInRange(1,100)>1+u.getLevel()/2+GameOptions.difficulty)
			return k;
		return (byte)50;
	}

	/**
	 * The caster's aura level mod 100 sets the percent chance for the 80 to 88 range and nine
	 * times that for the 50 to 58 range. Example: aura 103 gives 3, so bestLoot is 3 and goodLoot
	 * is 27. With no caster or no aura, goodLoot stays 2 and bestLoot 0. The second roll happens
	 * only when the first one fails, and everything else falls to types 1 to 20.
	 */
	public static Item generateLoot(Unit caster, int playerLevel, int loottype) {
		int goodLoot=2;
		int bestLoot=0;
		if (caster!=null && caster.getAuraLevel()>0){
			goodLoot=(caster.getAuraLevel()%100)*9;
			bestLoot=caster.getAuraLevel()%100;
		}
		int k;
		if (RandomUtil.randomInRange(1,100)<=bestLoot)
			k=RandomUtil.randomInRange(80,88);
		else if (RandomUtil.randomInRange(1,100)<=goodLoot)
			k=RandomUtil.randomInRange(50,58);
		else
			k=RandomUtil.randomInRange(1,20);

		// The level is clamped to 1 to 15 before the byte cast, so a roll of 0 becomes 1 and a
		// roll of 22 becomes 15.
		int lvl=RandomUtil.randomInRange(playerLevel,loottype);
		if (lvl<=0)
			lvl=1;
		else if (lvl>15)
			lvl=15;
		return ItemFactory.create(new Integer(k).byteValue(),new Integer(lvl).byteValue());
	}

	public static Item createItem(byte type, byte level) {
		return ItemFactory.create(type, level);
	}

	public static byte toItemKind(byte unitKind){
		return ItemFactory.toItemKind(unitKind);
	}

	/**
	 * HP and SP count at half with integer division, and swift counts five times, while magic is
	 * left out. Example: hp 11, attack 3 and swift 1 give 5 + 3 + 5 = 13.
	 */
	private static int itemScore(Item item){
		int score = item.hp/2+item.sp/2+item.regen+item.attack+item.power+item.defense+item.evasion+item.resistance+item.accuracy+(5*item.swift);
		// Holy items (types 80 to 83) always rank first
		if (item.type>=80 && item.type<=83)
			score+=100;
		return score;
	}

	private static int slotOf(Item item){
		// Returns -1 for a null item.
		return item==null?-1:(int)ItemFactory.kindToSlot(item.type);
	}

	/**
	 * Candidates are inventory items of the types in kindTable row kind. With a current item, a
	 * candidate must keep at least the current item's value in its dominant stat and must score
	 * strictly higher, so ties keep the earlier choice, and the current item itself comes back
	 * when nothing beats it. Without a current item, the first candidate is taken whatever its
	 * score and then replaced only by a higher score. The result is null only when there is no
	 * current item and no candidate.
	 */
	private Item findUpgrade(byte kind, Item currentItem){
		Vector kits=getItemsByKinds(kind);
		Enumeration i=kits.elements();
		Item bestItem=null;
		if (currentItem!=null){
			int bestScore = itemScore(currentItem);
			byte domStat = currentItem.dominantStat();
			int currentValue=currentItem.getStat(domStat);
			bestItem = currentItem;
			while(i.hasMoreElements()){
				Item test=(Item)i.nextElement();
				if (test.getStat(domStat)>=currentValue && itemScore(test)>bestScore){
					bestItem=test;
					bestScore=itemScore(bestItem);
				}
			}
		}else{
			int bestScore = 0;
			while(i.hasMoreElements()){
				Item test=(Item)i.nextElement();
				if (bestItem==null || itemScore(test)>bestScore){
					bestItem=test;
					bestScore = itemScore(test);
				}
			}
		}
		return bestItem;
	}

	public static byte kindToSlot(byte type){
		return ItemFactory.kindToSlot(type);
	}

	/**
	 * Item fields map onto differently named unit stats: defense to dodge, evasion to parry,
	 * resistance to crit, accuracy to morale and swift to move. HP and SP raise both the maximum
	 * and the current value. Types 80 to 83 set action points to 4. Any exception silently stops
	 * the remaining additions and leaves the ones already made in place.
	 */
	public static void equipItem(Unit u, byte type, byte level){
		try{
			if (u!=null){
				Item item = ItemFactory.create(type, level);
				if (item==null)
					return;
				u.slots[slotOf(item)].type=type;
				u.slots[slotOf(item)].level=level;
				u.setMaxHp(u.getMaxHp()+item.hp);
				u.setHp(u.getHp()+item.hp);
				u.setMaxXp(u.getMaxXp()+item.sp);
				u.setXp(u.getXp()+item.sp);
				u.setAttack(u.getAttack()+item.attack);
				u.setPower(u.getPower()+item.power);
				u.setDodge(u.getDodge()+item.defense);
				u.setParry(u.getParry()+item.evasion);
				u.setCrit(u.getCrit()+item.resistance);
				u.addLuck(item.magic);
				u.setMorale(u.getMorale()+item.accuracy);
				u.setMove(u.getMove()+item.swift);
				u.setRegen(u.getRegen()+item.regen);
				if (type>=80 && type<=83)
					u.setActionPoints(4);
			}
		}catch(Exception e){}
	}

	/**
	 * Mirrors equipItem by subtracting the values that ItemFactory gives for this type and level,
	 * so it undoes an equip only when passed the same pair. It writes 0 into the slot, and for
	 * types 80 to 83 it restores action points from the unit's template, which is why it needs
	 * context.
	 */
	public final void unequipItem(Unit u, byte type, byte level){
		if (u!=null){
			try{
				Item item = ItemFactory.create(type, level);
				if (item==null)
					return;
				u.slots[slotOf(item)].type=0;
				u.slots[slotOf(item)].level=0;
				u.setMaxHp(u.getMaxHp()-item.hp);
				u.setHp(u.getHp()-item.hp);
				u.setMaxXp(u.getMaxXp()-item.sp);
				u.setXp(u.getXp()-item.sp);
				u.setAttack(u.getAttack()-item.attack);
				u.setPower(u.getPower()-item.power);
				u.setDodge(u.getDodge()-item.defense);
				u.setParry(u.getParry()-item.evasion);
				u.setCrit(u.getCrit()-item.resistance);
				u.addLuck(-item.magic);
				u.setMorale(u.getMorale()-item.accuracy);
				u.setMove(u.getMove()-item.swift);
				u.setRegen(u.getRegen()-item.regen);
				if (type>=80 && type<=83)
					u.setActionPoints(UnitFactory.getTemplate(context, u).actionPoints);
			}catch(Exception e){}
		}
	}

	/**
	 * Linear scan that returns false for an empty kinds array.
	 */
	private static boolean matchesKind(Item item, byte[] kinds){
		boolean found=false;
		for (int l=0;l<kinds.length;l++){
			if (kinds[l]==item.type){
				found=true;
				break;
			}
		}
		return found;
	}

	public static String kindName(byte kind) {
		return ItemFactory.kindName(kind);
	}

	/**
	 * Returns a cached non-empty label at once; otherwise it builds text such as " HP+10, Atk-2,"
	 * and trims the leading space and trailing comma to give "HP+10, Atk-2". Negative values print
	 * their own minus sign. The result is stored in item.label, so an item with only zero stats
	 * that is not holy gets "" and is rebuilt on each call.
	 */
	public static String describeStats(Item item) {
		String label="";
		if (item==null)
			return label;
		if (!item.label.equals(""))
			return item.label;
		
		if (item.hp>0)
			label+=" HP+"+item.hp+",";
		if (item.hp<0)
			label+=" HP"+item.hp+",";
		if (item.sp>0)
			label+=" SP+"+item.sp+",";
		if (item.sp<0)
			label+=" SP"+item.sp+",";
		if (item.attack>0)
			label+=" Atk+"+item.attack+",";
		if (item.attack<0)
			label+=" Atk"+item.attack+",";
		if (item.power>0)
			label+=" Pow+"+item.power+",";
		if (item.power<0)
			label+=" Pow"+item.power+",";
		if (item.defense>0)
			label+=" DPhy+"+item.defense+",";
		if (item.defense<0)
			label+=" DPhy"+item.defense+",";
		if (item.evasion>0)
			label+=" DMag+"+item.evasion+",";
		if (item.evasion<0)
			label+=" DMag"+item.evasion+",";
		if (item.resistance>0)
			label+=" DBow+"+item.resistance+",";
		if (item.resistance<0)
			label+=" DBow"+item.resistance+",";
		if (item.magic>0)
			label+=" Agg+"+item.magic+",";
		if (item.magic<0)
			label+=" Agg"+item.magic+",";
		if (item.accuracy>0)
			label+=" Crit+"+item.accuracy+"%,";
		if (item.accuracy<0)
			label+=" Crit"+item.accuracy+"%,";
		if (item.swift>0)
			label+=" Mov+"+item.swift+",";
		if (item.swift<0)
			label+=" Mov"+item.swift+",";
		if (item.regen>0)
			label+=" Regen HP+"+item.regen+",";
		if (item.regen<0)
			label+=" Regen HP"+item.regen+",";
		if (item.type>=80 && item.type<=83)
			label+=" Holy,";
		if (label.length()>=2)
			label=label.substring(1,label.length()-1);
		item.label=label;
		return label;
	}

	/**
	 * Types above 20 are skipped, and each remaining type gets one item per level from min to max
	 * inclusive, grouped by type. Example: two such types with levels 1 to 3 give six items, and
	 * min greater than max gives an empty list.
	 */
	public static ArrayList createItemRange(int min, int max, byte kind) {
		byte[] kinds=Item.kindTable[kind];
		ArrayList items=new ArrayList();
		for (int i=0;i<kinds.length;i++){
			if (kinds[i]>20)
				continue;
			for (int lvl=min;lvl<=max;lvl++)
				items.add(ItemFactory.create(kinds[i], new Integer(lvl).byteValue()));
		}
		return items;
	}

	/**
	 * Counts each entry once per listed kind that matches its type, so a type listed twice is
	 * counted twice.
	 */
	public final int countKinds(byte[] kinds){
		int count=0;
		for (int k=0;k<kinds.length;k++){
			byte type=kinds[k];
			int instances=0;
			for (Iterator i=entries.iterator();i.hasNext();){
				ItemRef r=(ItemRef)i.next();
				if (r.type==type)
					instances++;
			}
			count+=instances;
		}
		return count;
	}

	/**
	 * Sells every entry of type 20 or lower for 30 percent of its value, rounded down per item, so
	 * a value of 45 yields 13. The other entries are kept in order.
	 */
	public final int sellBasicItems(){
		ArrayList saved=new ArrayList();
		int total=0;
		for (Iterator i=entries.iterator();i.hasNext();){
			ItemRef r=(ItemRef)i.next();
			Item item = ItemFactory.create(r.type, r.level);
			if (item.type<=20)
				total+=item.value*30/100;
			else
				saved.add(r);
		}
		entries=saved;
		return total;
	}

	/**
	 * Only entries of type 20 or lower that match the kindTable row are sold.
	 */
	public final int sellKind(byte sellKind){
		ArrayList soldItems=new ArrayList();
		int total=0;
		for (Iterator i=entries.iterator();i.hasNext();){
			ItemRef r=(ItemRef)i.next();
			Item item = ItemFactory.create(r.type, r.level);
			if (matchesKind(item, Item.kindTable[sellKind]))
				if (item.type<=20){
					total+=item.value*30/100;
					soldItems.add(r);
				}
		}
		// Removal waits until the loop ends because removing from an ArrayList while iterating it
		// would make the iterator throw ConcurrentModificationException.
		for (Iterator i=soldItems.iterator();i.hasNext();)
			entries.remove((ItemRef)i.next());
		return total;
	}

	/**
	 * For slots 0 and 1, members whose weapon and armor kind lists both lack the item's type are
	 * skipped. A member with an empty slot is returned at once; otherwise the member with the
	 * largest positive score gain wins, and null means nobody gains. Example: with an item scoring
	 * 20, A holding 15 and B holding 8, B wins with a gain of 12.
	 */
	public final Unit findWeakestHolder(SortableUnitList party, Item item) {
		int best=0;
		Unit u=null;
		int slot=slotOf(item);
		for (Iterator i=party.iterator();i.hasNext();){
			Unit p = (Unit)i.next();
			if (slot<=1 && !matchesKind(item, p.getWeaponData()) && !matchesKind(item, p.getArmorData()))
				continue;
			Item current=context.player.createItem(p.slots[slot].type, p.slots[slot].level);
			if (current==null)
				return p;
			int delta=itemScore(item)-itemScore(current);
			if (delta>best){
				best=delta;
				u=p;
			}
		}
		return u;
	}

	public final void addItem(byte type, byte level) {
		// Type 0 is what unequipItem writes into an empty slot, so it is never stored.
		if (type==0)
			return;
		ItemRef r = new ItemRef();
		r.type = type;
		r.level = level;
		entries.add(r);
	}

	/**
	 * Removes only the first entry with a matching type and level, and returns right away so the
	 * loop never runs past the shrunken list.
	 */
	public final void removeItem(byte type, byte level) {
		if (type==0)
			return;
		int size = entries.size();
		for (int i=0;i<size;i++){
			ItemRef r = (ItemRef)entries.get(i);
			if (r.type==type && r.level==level){
				entries.remove(i);
				return;
			}
		}
	}

	/**
	 * Clears the list first; after an IOException it keeps the entries read so far.
	 */
	public final void load(DataInputStream dis) {
		try {
			entries.clear();
			int size = dis.readInt();
			for (int i=0;i<size;i++){
				ItemRef r = new ItemRef();
				r.type=dis.readByte();
				r.level=dis.readByte();
				entries.add(r);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * An IOException is swallowed and can leave the stream holding only part of the list.
	 */
	public final void save(DataOutputStream dos) {
		try{
			dos.writeInt(entries.size());
			for (Iterator i=entries.iterator();i.hasNext();){
				ItemRef r=(ItemRef)i.next();
				dos.writeByte(r.type);
				dos.writeByte(r.level);
			}
		}catch(IOException e){}
	}


	public final void clear() {
		entries.clear();
	}

	/**
	 * Each call builds new Item objects; the ItemSorter is created only for what its QuickSorter
	 * constructor does with the list.
	 */
	public final ArrayList getItems(){
		ArrayList items = new ArrayList();
		for (Iterator i=entries.iterator();i.hasNext();){
			ItemRef r=(ItemRef)i.next();
			items.add(ItemFactory.create(r.type, r.level));
		}
		new ItemSorter(this,items);
		return items;
	}

	/**
	 * Matches entries against the kindTable row and hands the result to ItemSorter in the same way
	 * as getItems.
	 */
	public final ArrayList getItemsOfKind(byte kind){
		ArrayList items = new ArrayList();
		for (Iterator i=entries.iterator();i.hasNext();){
			ItemRef r=(ItemRef)i.next();
			if (matchesKind(ItemFactory.create(r.type, r.level), Item.kindTable[kind]))
				items.add(ItemFactory.create(r.type, r.level));
		}
		new ItemSorter(this,items);
		return items;
	}

	/**
	 * Results are grouped by the order of types in the row and are not passed to ItemSorter;
	 * findUpgrade relies on the Vector for its Enumeration.
	 */
	public final Vector getItemsByKinds(byte kind){
		Vector items = new Vector();
		byte[] kinds=Item.kindTable[kind];
		for (int i=0;i<kinds.length;i++){
			byte type=kinds[i];
			for (Iterator j=entries.iterator();j.hasNext();){
				ItemRef r=(ItemRef)j.next();
				if (r.type==type)
					items.add(ItemFactory.create(r.type, r.level));
			}
		}
		return items;
	}

	public final int getCount(){

		return entries.size();
	}

	/**
	 * setCrop changes the shared sprite, so it has to run right before each drawAt. Example: icon
	 * row 3 crops from y = 114 in the first column.
	 */
	public final void drawKindIcon(GL10 gl, byte kind, int px, int py) {
		Sprite icon = itemSheet;
		int srcY = ItemFactory.kindIconRow(kind);
		icon.setCrop(0.0F, srcY*38, 28.0F, 38.0F);
		itemSheet.drawAt(gl,px, py);
	}

	/**
	 * Column and row scale by the cell size, so column 2 and row 1 crop from (56, 38).
	 */
	public final void drawItemIcon(GL10 gl, Item item, int vx, int vy) {
		Sprite icon = itemSheet;
		int srcX=ItemFactory.itemIconColumn(item.type);
		int srcY=ItemFactory.itemIconRow(item.type);
		icon.setCrop(srcX*28, srcY*38, 28.0F, 38.0F);
		itemSheet.drawAt(gl,vx, vy);
	}

	/**
	 * There are three colour classes: null or type 20 and below, type 80 and above, and everything
	 * in between.
	 */
	public final void applyTextColor(Item item, TextRenderer g){
		if (item==null || item.type<=20)
			g.setColor(13938696);
		else if (item.type>=80)
			g.setColor(13658831);
		else
			g.setColor(8092646);
	}
	/**
	 * Draws the text one comma-led segment at a time, each starting at the x that the previous
	 * drawString returned. A '+' or '-' switches the colour before its segment is drawn. Example:
	 * "HP+10, Atk-2" draws "HP+10" in the '+' colour, then ", Atk-2" in the '-' colour.
	 */
	final public void drawColoredText(GL10 g, TextRenderer r, String text, int vx, int vy) {
		int position=0;
		int lastX=vx;
		int len=text.length();
		for (int i=0;i<len;i++){
			if (text.charAt(i)=='-')
				r.setColor(214589536);
			if (text.charAt(i)=='+')
				r.setColor(8092646);
			if (text.charAt(i)==','){
				lastX=r.drawString(g,text.substring(position,i), lastX, vy);
				position=i;
			}
		}
		r.drawString(g,text.substring(position,len),lastX,vy);
	}

	/**
	 * Compares with the item already in the new item's slot. With an empty slot it returns the new
	 * item's full stats; otherwise it formats new minus current for each stat, so attack 5
	 * replaced by attack 8 reads "Atk+3".
	 */
	public final String describeChange(Unit unit, Item newItem) {
		String text = "";
		byte slot = kindToSlot(newItem.type);
		Item current = context.player.createItem(unit.slots[(int)kindToSlot(newItem.type)].type, unit.slots[slot].level);
		if (newItem==null && current==null)
			return text;
		if (current==null){
			text = context.player.describeStats(newItem);
			return text;
		}
		Item delta = new Item();
		if (newItem==null){
			delta.hp = -current.hp;
			delta.sp = -current.sp;
			delta.attack = -current.attack;
			delta.power = -current.power;
			delta.defense = -current.defense;
			delta.evasion = -current.evasion;
			delta.resistance = -current.resistance;
			delta.magic = -current.magic;
			delta.accuracy = -current.accuracy;
			delta.swift = -current.swift;
			delta.regen = -current.regen;
			text = context.player.describeStats(delta);
			return text;
		}
		delta.hp = -current.hp + newItem.hp;
		delta.sp = -current.sp + newItem.sp;
		delta.attack = -current.attack + newItem.attack;
		delta.power = -current.power + newItem.power;
		delta.defense = -current.defense + newItem.defense;
		delta.evasion = -current.evasion + newItem.evasion;
		delta.resistance = -current.resistance + newItem.resistance;
		delta.magic = -current.magic + newItem.magic;
		delta.accuracy = -current.accuracy + newItem.accuracy;
		delta.swift = -current.swift + newItem.swift;
		delta.regen = -current.regen + newItem.regen;
		text = context.player.describeStats(delta);
		return text;
	}

	/**
	 * Checks the weapon-type and armor-type slots and kinds 10 and 11. Each equipped item is added
	 * back to the inventory at its tier before its stats are taken off the unit.
	 */
	public final void unequipAll(Unit u){
		Item mainHand = u.getEquipmentFor(u.getWeaponType());
		Item offHand = u.getEquipmentFor(u.getArmorType());
		Item accessoryA = u.getEquipmentFor((byte)10);
		Item accessoryB = u.getEquipmentFor((byte)11);
		if (mainHand!=null){
			addItem(mainHand.type, mainHand.tier);
			unequipItem(u, mainHand.type, mainHand.tier);
		}
		if (offHand!=null){
			addItem(offHand.type, offHand.tier);
			unequipItem(u, offHand.type, offHand.tier);
		}
		if (accessoryA!=null){
			addItem(accessoryA.type, accessoryA.tier);
			unequipItem(u, accessoryA.type, accessoryA.tier);
		}
		if (accessoryB!=null){
			addItem(accessoryB.type, accessoryB.tier);
			unequipItem(u, accessoryB.type, accessoryB.tier);
		}
	}

	/**
	 * First returns all gear to this inventory, exactly as unequipAll does, then searches
	 * context.player for the best item per slot.
	 */
	public final void reequipAll(Unit u){
		Item mainHand = u.getEquipmentFor(u.getWeaponType());
		Item offHand = u.getEquipmentFor(u.getArmorType());
		Item accessoryA = u.getEquipmentFor((byte)10);
		Item accessoryB = u.getEquipmentFor((byte)11);
		if (mainHand!=null){
			addItem(mainHand.type, mainHand.tier);
			unequipItem(u, mainHand.type, mainHand.tier);
		}
		if (offHand!=null){
			addItem(offHand.type, offHand.tier);
			unequipItem(u, offHand.type, offHand.tier);
		}
		if (accessoryA!=null){
			addItem(accessoryA.type, accessoryA.tier);
			unequipItem(u, accessoryA.type, accessoryA.tier);
		}
		if (accessoryB!=null){
			addItem(accessoryB.type, accessoryB.tier);
			unequipItem(u, accessoryB.type, accessoryB.tier);
		}

		// The old item is the baseline, so when nothing beats it findUpgrade returns it, and
		// removeItem takes one copy back out before it is equipped again.
		mainHand = context.player.findUpgrade(u.getWeaponType(), mainHand);
		offHand = context.player.findUpgrade(u.getArmorType(), offHand);
		accessoryA = context.player.findUpgrade((byte)10, accessoryA);
		accessoryB = context.player.findUpgrade((byte)11, accessoryB);
		if (mainHand!=null){
			context.player.removeItem(mainHand.type, mainHand.tier);
			equipItem(u, mainHand.type, mainHand.tier);
		}
		if (offHand!=null){
			context.player.removeItem(offHand.type, offHand.tier);
			equipItem(u, offHand.type, offHand.tier);
		}
		if (accessoryA!=null){
			context.player.removeItem(accessoryA.type, accessoryA.tier);
			equipItem(u, accessoryA.type, accessoryA.tier);
		}
		if (accessoryB!=null){
			context.player.removeItem(accessoryB.type, accessoryB.tier);
			equipItem(u, accessoryB.type, accessoryB.tier);
		}
	}
}
