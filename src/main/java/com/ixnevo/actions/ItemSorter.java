/*
 * Orders Item lists by type and then by tier, through the QuickSorter base, for the inventory's
 * list getters.
 */
package com.ixnevo.actions;

import java.util.ArrayList;

import com.ixnevo.item.Item;
import com.ixnevo.pathfinding.QuickSorter;

final class ItemSorter extends QuickSorter {

	final ItemInventory owner;

	public ItemSorter(ItemInventory i, ArrayList list){
		super(list);
		owner=i;
	}

	/**
	 * True when left may go before right; equal pairs return true.
	 */
	@Override
	public final boolean compare(Object left, Object right){
		return ((Item)left).type==((Item)right).type ?
			((Item)left).tier<=((Item)right).tier:
			((Item)left).type<=((Item)right).type;
	}
}
