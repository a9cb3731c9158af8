/*
 * Builds skills from numeric ids and totals the stat bonuses that a unit gets from its bonus
 * skills. createSkill maps ids 1 to 64 and 100 to 106 onto one class each through its getInstance,
 * and any other id gives null. Where getInstance caches, as in Heal or Fire, repeated calls for
 * one id return the same object. sumStatModifiers walks a unit's skill slots and adds the
 * bonusEffect values of each bonus skill whose slot level fits the requested level into a fresh
 * UnitStats.
 */
package com.ixnevo.skill;

import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitStats;
import com.ixnevo.pathfinding.GameContext;

public final class SkillFactory
{

    /**
     * Returns a new UnitStats that holds only the summed bonuses, not the unit's own stats. If no
     * slot matches, it is returned as constructed. Skills whose bonus flag is false add nothing.
     */
    public static UnitStats sumStatModifiers(Unit u, int level, boolean equalTo)  // sum stat modifiers from the bonus skills of a unit
    {
        UnitStats s = new UnitStats();

        // Slots are read in the order getSkills gives them, but the order does not change the
        // sums, since each field is only ever added to.
        for (SkillSlot slot : u.getSkills())
        {
            // The level compared below is the slot's own level, not anything stored on the shared
            // skill object.
            Skill skill = slot.getSkill();

            // With equalTo set, only slots at exactly this level count; otherwise every slot at or
            // below it counts. With slots at levels 1, 3 and 5 and level 3, true sums only the
            // level 3 slot, while false sums levels 1 and 3.
            if (skill.bonus && ((equalTo && level == slot.level) || (!equalTo && level >= slot.level)))
            {
                // All eleven fields, HP and XP included, get the same plain addition, so two
                // bonuses of +5 max HP give +10. A stat added to UnitStats later needs its own
                // line here to be counted.
                s.setMaxHp(s.getMaxHp() + skill.bonusEffect.getMaxHp());
                s.setHp(s.getHp() + skill.bonusEffect.getHp());
                s.setMaxXp(s.getMaxXp() + skill.bonusEffect.getMaxXp());
                s.setXp(s.getXp() + skill.bonusEffect.getXp());
                s.setAttack(s.getAttack() + skill.bonusEffect.getAttack());
                s.setPower(s.getPower() + skill.bonusEffect.getPower());
                s.setMorale(s.getMorale() + skill.bonusEffect.getMorale());
                s.setMove(s.getMove() + skill.bonusEffect.getMove());
                s.setDodge(s.getDodge() + skill.bonusEffect.getDodge());
                s.setCrit(s.getCrit() + skill.bonusEffect.getCrit());
                s.setParry(s.getParry() + skill.bonusEffect.getParry());
            }
        }

        // The caller gets a fresh object, so changing it does not touch the unit or any skill's
        // bonusEffect.
        return s;
    }

    /**
     * Returns the skill for an id, or null for any id outside the listed cases, such as 0, 65 to
     * 99, 107 or a negative id. Callers must check for null before using the result.
     */
    public static Skill createSkill(GameContext g, int skillId)
    {
        Skill newSkill;

        // Each skill keeps the id it is given here as its skillId.
        switch (skillId)
        {
            // Each case maps one id to one class, and no class appears in two cases. So an
            // object's skillId equals the only id that reaches it through this method.
            case 1:
                newSkill = Bewitch.getInstance(g, skillId);
                break;
            case 2:
                newSkill = SpinAttack.getInstance(g, skillId);
                break;
            case 3:
                // Heal, Fire and the other cached skills are single objects, so any field set on
                // one is seen by every unit that holds that id.
                newSkill = Heal.getInstance(g, skillId);
                break;
            case 4:
                newSkill = SkillStealth.getInstance(g, skillId);
                break;
            case 5:
                newSkill = Shield.getInstance(g, skillId);
                break;
            case 6:
                newSkill = Thunderstorm.getInstance(g, skillId);
                break;
            case 7:
                newSkill = SkillFirestorm.getInstance(g, skillId);
                break;
            case 8:
                newSkill = UnholySmite.getInstance(g, skillId);
                break;
            case 9:
                newSkill = PowerStrike.getInstance(g, skillId);
                break;
            case 10:
                newSkill = PiercingStrike.getInstance(g, skillId);
                break;
            case 11:
                newSkill = SkillHolySmite.getInstance(g, skillId);
                break;
            case 12:
                newSkill = RendArmor.getInstance(g, skillId);
                break;
            case 13:
                newSkill = SkillStrike.getInstance(g, skillId);
                break;
            case 14:
                newSkill = PlateBreak.getInstance(g, skillId);
                break;
            case 15:
                newSkill = SkillMagicShield.getInstance(g, skillId);
                break;
            case 16:
                newSkill = Bulwark.getInstance(g, skillId);
                break;
            case 17:
                newSkill = ChangeBlade.getInstance(g, skillId);
                break;
            case 18:
                newSkill = SkillMassSlow.getInstance(g, skillId);
                break;
            case 19:
                newSkill = StealthStrike.getInstance(g, skillId);
                break;
            case 20:
                newSkill = SkillMagicArrow.getInstance(g, skillId);
                break;
            case 21:
                newSkill = SkillGroupHeal.getInstance(g, skillId);
                break;
            case 22:
                newSkill = SkillLeatherBreak.getInstance(g, skillId);
                break;
            case 23:
                newSkill = SummonMinion.getInstance(g, skillId);
                break;
            case 24:
                newSkill = LightningBolt.getInstance(g, skillId);
                break;
            case 25:
                newSkill = Fire.getInstance(g, skillId);
                break;
            case 26:
                newSkill = Assassinate.getInstance(g, skillId);
                break;
            case 27:
                newSkill = ChangeSpear.getInstance(g, skillId);
                break;
            case 28:
                newSkill = SkillMassWeaken.getInstance(g, skillId);
                break;
            case 29:
                newSkill = SkillIntervention.getInstance(g, skillId);
                break;
            case 30:
                newSkill = FirstAid.getInstance(g, skillId);
                break;
            case 31:
                newSkill = CombinedStrike.getInstance(g, skillId);
                break;
            case 32:
                newSkill = PurseStrike.getInstance(g, skillId);
                break;
            case 33:
                newSkill = Recall.getInstance(g, skillId);
                break;
            case 34:
                newSkill = CriticalShot.getInstance(g, skillId);
                break;
            case 35:
                newSkill = SuckBlood.getInstance(g, skillId);
                break;
            case 36:
                newSkill = AimedShot.getInstance(g, skillId);
                break;
            case 37:
                newSkill = CriticalStrike.getInstance(g, skillId);
                break;
            case 38:
                newSkill = SkillLegShot.getInstance(g, skillId);
                break;
            case 39:
                newSkill = Charge.getInstance(g, skillId);
                break;
            case 40:
                newSkill = ChangePosition.getInstance(g, skillId);
                break;
            case 41:
                newSkill = ReachOut.getInstance(g, skillId);
                break;
            case 42:
                newSkill = SkillMeditate.getInstance(g, skillId);
                break;
            case 43:
                newSkill = SkillHoldPosition.getInstance(g, skillId);
                break;
            case 44:
                newSkill = CripplingShot.getInstance(g, skillId);
                break;
            case 45:
                newSkill = PhysicalShot.getInstance(g, skillId);
                break;
            case 46:
                newSkill = SkillLegStrike.getInstance(g, skillId);
                break;
            case 47:
                newSkill = WeakeningBite.getInstance(g, skillId);
                break;
            case 48:
                newSkill = Sacrifice.getInstance(g, skillId);
                break;
            case 49:
                newSkill = DrainLife.getInstance(g, skillId);
                break;
            case 50:
                newSkill = DeathStrike.getInstance(g, skillId);
                break;
            case 51:
                newSkill = BloodBolt.getInstance(g, skillId);
                break;
            case 52:
                newSkill = ArrowHail.getInstance(g, skillId);
                break;
            case 53:
                newSkill = SkillInferno.getInstance(g, skillId);
                break;
            case 54:
                newSkill = Whirlwind.getInstance(g, skillId);
                break;
            case 55:
                newSkill = KneeBreaker.getInstance(g, skillId);
                break;
            case 56:
                newSkill = FeastOnBlood.getInstance(g, skillId);
                break;
            case 57:
                newSkill = Retire.getInstance(g, skillId);
                break;
            case 58:
                newSkill = SkillLivingBomb.getInstance(g, skillId);
                break;
            case 59:
                newSkill = PurseShot.getInstance(g, skillId);
                break;
            case 60:
                newSkill = ConfusionShot.getInstance(g, skillId);
                break;
            case 61:
                newSkill = SayGoodbye.getInstance(g, skillId);
                break;
            case 62:
                newSkill = AllyCall.getInstance(g, skillId);
                break;
            case 63:
                newSkill = Cure.getInstance(g, skillId);
                break;
            case 64:
                newSkill = SkillHolyFire.getInstance(g, skillId);
                break;

            // Ids 65 to 99 have no case here and fall through to default.
            case 100:
                newSkill = PrecisionBonus.getInstance(g, skillId);
                break;
            case 101:
                newSkill = WisdomBonus.getInstance(g, skillId);
                break;
            case 102:
                newSkill = SkillMobility.getInstance(g, skillId);
                break;
            case 103:
                newSkill = VitalityBonus.getInstance(g, skillId);
                break;
            case 104:
                newSkill = SkillBrutality.getInstance(g, skillId);
                break;
            case 105:
                newSkill = ToughnessBonus.getInstance(g, skillId);
                break;
            case 106:
                newSkill = WillpowerBonus.getInstance(g, skillId);
                break;
            // Every unmatched id lands here, so the method returns null instead of throwing.
            default:
                newSkill = null;
        }

        return newSkill;
    }
}
