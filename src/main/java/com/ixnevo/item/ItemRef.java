package com.ixnevo.item;

/**
 * A reference to an item.
 */
public final class ItemRef 
{
	/**
	 * Same type ids as Item.type, with 0 meaning no item.
	 */
	public byte type = 0;
	public byte level = 0;
}
