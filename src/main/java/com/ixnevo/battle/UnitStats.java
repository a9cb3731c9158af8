/*
 * Holds a unit's numeric stats with setters that clamp some values and rebuild display labels.
 * Attack, power and move never go below 0; dodge, parry, crit and morale stay within 0 to 100; hp,
 * xp, their maxima, luck and regen are stored as given. Labels exist only for hp, xp, attack,
 * power and move, and stay null until the matching setter first runs.
 */
package com.ixnevo.battle;

import com.ixnevo.graphics.gl.Drawable;

import javax.microedition.khronos.opengles.GL10;

public class UnitStats extends Drawable {

    protected int hp = 0;
    protected int maxHp = 0;
    public String hpLabel;
    protected int xp = 0;
    protected int maxXp = 0;
    public String xpLabel;
    protected int attack = 0;
    public String attackLabel;
    protected int power = 0;
    public String powerLabel;
    protected int dodge = 0;
    protected int parry = 0;
    protected int crit = 0;
    protected int luck = 0;
    protected int morale = 0;
    protected int move = 0;
    public String moveLabel;
    protected int regen = 0;

    public final int getHp() {
        return hp;
    }

    /**
     * The label is rebuilt by both setHp and setMaxHp from the current pair, e.g. hp 7 with maxHp
     * 20 gives "7/20".
     */
    public final void setHp(int amount) {
        hp = amount;
        hpLabel = hp + "/" + maxHp;
    }

    /**
     * Draws nothing, and update reports false; the Drawable hooks are empty here.
     */
    @Override
    public final void draw(GL10 gl) {
    }

    @Override
    public boolean update(long time) {
        return false;
    }

    public final int getMaxHp() {
        return maxHp;
    }

    public final void setMaxHp(int amount) {
        maxHp = amount;
        hpLabel = hp + "/" + maxHp;
    }

    /**
     * Integer division rounds down: hp 7 of 20 gives 35. A maxHp of 0 throws ArithmeticException.
     */
    public final int getHpPercent() {
        return (hp * 100) / maxHp;
    }

    public final void setXp(int amount) {
        xp = amount;
        xpLabel = xp + "/" + maxXp;
    }

    public final int getXp() {
        return xp;
    }

    public final void setMaxXp(int amount) {
        maxXp = amount;
        xpLabel = xp + "/" + maxXp;
    }

    public final int getMaxXp() {
        return maxXp;
    }

    public final int getAttack() {
        return attack;
    }

    public final void setAttack(int amount) {
        attack = (amount < 0) ? 0 : amount;
        attackLabel = "Atk " + attack;
    }

    public final int getPower() {
        return power;
    }

    public final void setPower(int amount) {
        power = (amount < 0) ? 0 : amount;
        powerLabel = "Pow " + power;
    }

    public final int getDodge() {
        return dodge;
    }

    /**
     * Negative input becomes 0 and anything above 100 becomes 100, e.g. 130 stores 100.
     */
    public final void setDodge(int amount) {
        if (amount < 0) {
            amount = 0;
        }
        if (amount > 100) {
            dodge = 100;
        } else {
            dodge = amount;
        }
    }

    public final int getParry() {
        return parry;
    }

    public final void setParry(int amount) {
        if (amount < 0) {
            amount = 0;
        }
        if (amount > 100) {
            parry = 100;
        } else {
            parry = amount;
        }
    }

    public final int getCrit() {
        return crit;
    }

    public final void setCrit(int amount) {
        if (amount < 0) {
            amount = 0;
        }
        if (amount > 100) {
            crit = 100;
        } else {
            crit = amount;
        }
    }

    public final int getLuck() {
        return luck;
    }

    /**
     * No clamp here or in addLuck, so negative luck is stored as given.
     */
    public final void setLuck(int amount) {
        luck = amount;
    }

    public final void addLuck(int amount) {
        luck += amount;
    }

    public final int getMorale() {
        return morale;
    }

    public final void setMorale(int amount) {
        if (amount < 0) {
            amount = 0;
        }
        if (amount > 100) {
            morale = 100;
        } else {
            morale = amount;
        }
    }

    public final int getMove() {
        return move;
    }

    public final void setMove(int amount) {
        move = (amount < 0) ? 0 : amount;
        moveLabel = "Mov " + move;
    }

    public final int getRegen() {
        return regen;
    }

    public final void setRegen(int amount) {
        regen = amount;
    }
}//EOC
