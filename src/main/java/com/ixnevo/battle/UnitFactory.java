/*
 * Builds units from two binary resources: a class spec read from "/cs<id>.chr" and a profile read
 * from "/ct<id>.chr". Each is cached in a static Hashtable keyed by a Byte after its first
 * successful read. createUnit loads the spec, constructs the Unit, copies in the spec fields and
 * the profile's base stats, scales them by aura level, then calls levelUpTo. Unless the unit is
 * pre-deployed, it then adds the formation bonus, rolls random equipment and resets the unit to
 * full. Profiles are looked up by the unit's specId, so that field must be set before getTemplate
 * is called.
 */
package com.ixnevo.battle;

import com.ixnevo.actions.GameOptions;
import com.ixnevo.actions.ItemInventory;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.graphics.storage.StorageReader;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.RandomUtil;
import com.ixnevo.skill.SkillSlot;
import lombok.SneakyThrows;

import java.io.DataInputStream;
import java.util.Hashtable;

public final class UnitFactory {
    /**
     * Maps a Byte class id to a UnitSpec; templateCache below maps a Byte spec id to a
     * UnitProfile. Both are static, so every GameContext shares them.
     */
    protected static Hashtable classSpecCache = new Hashtable();

    protected static Hashtable templateCache = new Hashtable();
    protected static UnitStats defaultEntity = new UnitStats();

    public static Unit createUnit(GameContext ctx, boolean preDeployed, byte classId, int level, String name, TileMap grid, int col, int row, int camp, boolean flying, int auraLevel, boolean hasAura) {
        UnitSpec spec = UnitFactory.loadUnitSpec(ctx, classId);
        Unit unit = new Unit(ctx, spec.description, grid, spec.templateId, name, spec.armorType, camp, flying, auraLevel, hasAura);
        unit.moveSprite(col, row);
        unit.setRange(spec.range);
        unit.setBonus(spec.bonus);
        unit.rank = spec.weaponType;
        unit.title = spec.name;
        // specId must be assigned before getTemplate, which uses it as the profile key.
        unit.specId = spec.specId;
        UnitProfile profile = UnitFactory.getTemplate(ctx, unit);
        unit.weaponType = profile.weaponType;
        unit.armorType = profile.armorType;
        unit.actionPoints = profile.actionPoints;
        unit.skills = profile.skills;
        // The base stats are written straight into the fields, replacing the 1 set for max HP and
        // luck in the constructor.
        unit.maxHp = profile.base.getMaxHp();
        unit.maxXp = profile.base.getMaxXp();
        unit.attack = profile.base.getAttack();
        unit.power = profile.base.getPower();
        unit.dodge = profile.base.getDodge();
        unit.parry = profile.base.getParry();
        unit.crit = profile.base.getCrit();
        unit.luck = profile.base.getLuck();
        unit.morale = profile.base.getMorale();
        unit.move = profile.base.getMove();
        unit.regen = profile.base.getRegen();
        // The last two digits of the aura level scale HP and regen, the hundreds add elite tiers.
        int auraBonus = unit.getAuraLevel() % 100;
        int eliteTier = 0;
        if (unit.getAuraLevel() > 0) {
            eliteTier = unit.getAuraLevel() / 100 + 1;
        }
        // Example: aura level 203 gives a bonus of 3 and tier 3; HP becomes 4x, regen rises by 3/2
        // of its base, and XP, attack and power each gain half their base per tier.
        unit.maxHp += unit.maxHp * auraBonus;
        unit.regen += auraBonus * unit.regen / 2;
        // Aura level 0 leaves both bonus and tier at 0, so nothing changes; 100 gives bonus 0 and
        // tier 2, adding each of XP, attack and power's base once. Integer division drops halves:
        // a power of 7 gains 3 per tier.
        unit.maxXp += unit.maxXp / 2 * eliteTier;
        unit.attack += unit.attack / 2 * eliteTier;
        unit.power += eliteTier * (unit.power / 2);
        unit.setFormation(profile.formation);
        // levelUpTo runs after aura scaling, so the growth added per level is not multiplied by
        // the aura.
        unit.levelUpTo(level);
        if (!preDeployed) {
            // Adds the formation threshold for the starting level once; levelUp later swaps it as
            // the level rises.
            StatUtils.applyStat(unit, unit.getFormation(), StatUtils.nextThreshold(unit.getFormation(), level));
            // Item levels are drawn from a few levels below the unit's level (never under 1) up to
            // its level capped at maxLevel; e.g. for a Lv.5 unit the first item lands in 2 to 5
            // when maxLevel is at least 5.
            if (profile.minLevel != -1) {
                ItemInventory.equipItem(unit, ItemInventory.rollWeaponKind(unit),
                        (byte) RandomUtil.randomInRange(Math.max(1, unit.getLevel() - 3), Math.min(ctx.layout.maxLevel, unit.getLevel())));
            }
            if (profile.maxLevel != -2) {
                ItemInventory.equipItem(unit, ItemInventory.rollExtraBonus(unit),
                        (byte) RandomUtil.randomInRange(Math.max(1, unit.getLevel() - 4), Math.min(ctx.layout.maxLevel, unit.getLevel())));
            }
            if (unit.getLevel() > 1) {
                // Each of the two extra rolls is skipped only when a draw from 1 to level + 6 +
                // difficulty returns exactly 2 (or 3 for the charm); otherwise the item is
                // equipped.
                if (RandomUtil.randomInRange(1, unit.getLevel() + 6 + GameOptions.difficulty) != 2) {
                    ItemInventory.equipItem(unit, ItemInventory.rollAuraBonus(unit),
                            (byte) RandomUtil.randomInRange(Math.max(1, unit.getLevel() - 5), Math.min(ctx.layout.maxLevel, unit.getLevel())));
                }
                if (RandomUtil.randomInRange(1, unit.getLevel() + 6 + GameOptions.difficulty) != 3) {
                    ItemInventory.equipItem(unit, ItemInventory.rollCharmBonus(unit),
                            (byte) RandomUtil.randomInRange(Math.max(1, unit.getLevel() - 5), Math.min(ctx.layout.maxLevel, unit.getLevel())));
                }
            }
            // resetUnit runs after equipment is applied, so HP and XP are refilled to the final
            // maxima.
            unit.resetUnit();
        }
        return unit;
    }

    @SneakyThrows
    public static UnitSpec loadUnitSpec(GameContext ctx, byte classId) {
        UnitSpec found = (UnitSpec) UnitFactory.classSpecCache.get(new Byte(classId));
        if (found == null) {
            found = new UnitSpec();
            String resource = "/cs" + (int) classId + ".chr";

            StorageReader res = new StorageReader(ctx, resource);
            try (DataInputStream input = res.openRawResource()) {
                found.templateId = input.readByte();
                found.specId = input.readByte();
                found.name = input.readUTF();
                found.weaponType = input.readByte();
                found.armorType = input.readByte();
                found.description = input.readUTF();
                found.range = input.readInt();
                found.bonus = input.readInt();
                UnitFactory.classSpecCache.put(new Byte(classId), found);
                System.gc();
            } catch (Exception e) {
                throw new Exception(e + " Problem to load class specification for CLASS_ID=" + (int) classId);
            }
        }
        return found;
    }

    /**
     * Uses unit.specId, not unit.templateId, as the key; a miss loads and caches the profile.
     */
    public static UnitProfile getTemplate(GameContext ctx, Unit unit) {
        UnitProfile profile = (UnitProfile) UnitFactory.templateCache.get(new Byte(unit.specId));
        if (profile == null) {
            profile = UnitFactory.loadTemplate(ctx, unit.specId);
        }
        return profile;
    }

    @SneakyThrows
    private static UnitProfile loadTemplate(GameContext ctx, byte templateId) {
        UnitProfile tmp = new UnitProfile();
        String resource = "/ct" + (int) templateId + ".chr";
        StorageReader res = new StorageReader(ctx, resource);
        try (DataInputStream input = res.openRawResource()) {
            tmp.kind = input.readByte();
            tmp.weaponType = input.readByte();
            tmp.armorType = input.readByte();
            tmp.actionPoints = input.readByte();
            int skillCount = input.readInt();
            for (int i = 0; i < skillCount; ++i) {
                tmp.skills.add(new SkillSlot(input.readInt(), input.readInt()));
            }
            tmp.base.setMaxHp(input.readInt());
            tmp.base.setMaxXp(input.readInt());
            tmp.base.setAttack(input.readInt());
            tmp.base.setPower(input.readInt());
            tmp.base.setDodge(input.readInt());
            tmp.base.setParry(input.readInt());
            tmp.base.setCrit(input.readInt());
            tmp.base.setLuck(input.readInt());
            tmp.base.setMorale(input.readInt());
            tmp.base.setMove(input.readInt());
            tmp.base.setRegen(input.readInt());
            tmp.minLevel = input.readByte();
            tmp.maxLevel = input.readByte();
            tmp.growth.setMaxHp(input.readInt());
            tmp.growth.setMaxXp(input.readInt());
            tmp.growth.setAttack(input.readInt());
            tmp.growth.setPower(input.readInt());
            tmp.growth.setDodge(input.readInt());
            tmp.growth.setParry(input.readInt());
            tmp.growth.setCrit(input.readInt());
            tmp.growth.setLuck(input.readInt());
            tmp.growth.setMorale(input.readInt());
            tmp.growth.setMove(input.readInt());
            tmp.growth.setRegen(input.readInt());
            tmp.formation = input.readByte();
            System.gc();
        } catch (Exception e) {
            throw new Exception(e + " Problem to load class template for TEMPLATE_ID=" + (int) templateId);
        }
        UnitFactory.templateCache.put(new Byte(templateId), tmp);
        return tmp;
    }
}
