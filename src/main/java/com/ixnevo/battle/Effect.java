/*
 * Records one timed change to a unit stat: the target unit's unique id, an owner compared with the
 * side passed to EffectList.onTurnStart, a stat code from 1 to 11, the amount and the turns left.
 * apply adds the amount through the unit's setter and revert undoes it; EffectList holds these
 * objects and decides when each is applied or reverted.
 */
package com.ixnevo.battle;

public final class Effect {

    public String target;
    public int owner;
    public byte type;
    public int amount;
    public int turns;

    /**
     * Stores the unit's unique id, not the unit, so later lookups go by that string.
     */
    public Effect(Unit u, int owner, byte type, int amount, int turns) {
        this.target = u.getUniqueId();
        this.owner = owner;
        this.type = type;
        this.amount = amount;
        this.turns = turns;
    }

    public Effect(String targetN, int owner, byte type, int amount, int turns) {
        this.target = targetN;
        this.owner = owner;
        this.type = type;
        this.amount = amount;
        this.turns = turns;
    }

    // Adds the amount to the stat chosen by type, never taking it below zero
    protected final void apply(Unit u) {
        // A null unit or a type outside 1 to 11 changes nothing.
        if (u != null) {
            switch (this.type) {
                case 1: // max hp
                    // The clamp rewrites the stored amount, so revert later gives back exactly
                    // what was taken: attack 3 with amount -5 stores -3 and drops attack to 0, and
                    // revert restores 3.
                    if (u.getMaxHp() + this.amount < 0) {
                        this.amount = -u.getMaxHp();
                    }
                    u.setMaxHp(u.getMaxHp() + this.amount);
                    break;
                case 2: // max xp
                    if (u.getMaxXp() + this.amount < 0) {
                        this.amount = -u.getMaxXp();
                    }
                    u.setMaxXp(u.getMaxXp() + this.amount);
                    break;
                case 3: // attack
                    if (u.getAttack() + this.amount < 0) {
                        this.amount = -u.getAttack();
                    }
                    u.setAttack(u.getAttack() + this.amount);
                    break;
                case 4: // power
                    if (u.getPower() + this.amount < 0) {
                        this.amount = -u.getPower();
                    }
                    u.setPower(u.getPower() + this.amount);
                    break;
                case 5: // dodge
                    if (u.getDodge() + this.amount < 0) {
                        this.amount = -u.getDodge();
                    }
                    u.setDodge(u.getDodge() + this.amount);
                    break;
                case 6: // crit
                    if (u.getCrit() + this.amount < 0) {
                        this.amount = -u.getCrit();
                    }
                    u.setCrit(u.getCrit() + this.amount);
                    break;
                case 7: // parry
                    if (u.getParry() + this.amount < 0) {
                        this.amount = -u.getParry();
                    }
                    u.setParry(u.getParry() + this.amount);
                    break;
                case 8: // morale
                    if (u.getMorale() + this.amount < 0) {
                        this.amount = -u.getMorale();
                    }
                    u.setMorale(u.getMorale() + this.amount);
                    break;
                case 9: // move
                    if (u.getMove() + this.amount < 0) {
                        this.amount = -u.getMove();
                    }
                    u.setMove(u.getMove() + this.amount);
                    break;
                case 10: // luck
                    if (u.getLuck() + this.amount < 0) {
                        this.amount = -u.getLuck();
                    }
                    u.setLuck(u.getLuck() + this.amount);
                    break;
                case 11: // regen
                    if (u.getRegen() + this.amount < 0) {
                        this.amount = -u.getRegen();
                    }
                    u.setRegen(u.getRegen() + this.amount);
                    break;
            }
        }
    }

    /**
     * Flips the sign of amount in place before applying it, so the object now holds the opposite
     * change; a second revert would apply the original change again.
     */
    protected final void revert(Unit u) {
        amount = -amount;
        apply(u);
    }
}//EOC
