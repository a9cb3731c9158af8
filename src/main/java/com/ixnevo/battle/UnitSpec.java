/*
 * Holds one class spec record filled by UnitFactory.loadUnitSpec and kept in its cache.
 */
package com.ixnevo.battle;

public final class UnitSpec {
    public byte templateId;
    public byte specId;
    public String name;
    public byte weaponType;
    public byte armorType;
    public String description;
    public int range;
    public int bonus;
}
