/*
 * Keeps the active Effect objects for a game and applies, times out and reverts them against units
 * looked up on the board by each effect's target string. addEffect applies an effect before
 * storing it, so each stored effect is already reflected in its unit's stats, and every removal
 * method reverts before dropping. Removal passes collect matches first and remove them after
 * iterating, so the list is not changed while its iterator is in use.
 */
package com.ixnevo.battle;

import com.ixnevo.pathfinding.GameContext;

import java.util.ArrayList;
import java.util.Iterator;

public final class EffectList {

    GameContext game;
    ArrayList effects;

    public EffectList(GameContext game) {
        this.game = game;
        effects = new ArrayList();
    }

    /**
     * Returns the amount of the first matching effect in insertion order, not a sum; 0 when none
     * matches.
     */
    public final int evaluate(String targetUnitId, byte effectType) {
        Iterator i = effects.iterator();
        while (i.hasNext()) {
            Effect ef = (Effect) i.next();
            if (ef.target.equals(targetUnitId) && ef.type == effectType) {
                return ef.amount;
            }
        }
        return 0;
    }

    /**
     * An effect whose target is no longer on the board is reverted against null, which changes
     * nothing, and is still dropped.
     */
    public final void revertAll() {
        Iterator it = effects.iterator();
        while (it.hasNext()) {
            Effect ef = (Effect) it.next();
            ef.revert(game.board.findByName(ef.target));
        }
        effects.clear();
    }

    /**
     * Only effects owned by the given side count down. Example: an effect added with 2 turns drops
     * to 1 at that side's next turn start and is reverted and removed at the one after.
     */
    public final void onTurnStart(int owningSide) {
        java.util.List toRemove = new java.util.ArrayList();
        Iterator it = effects.iterator();
        while (it.hasNext()) {
            Effect ef = (Effect) it.next();
            if (ef.owner == owningSide) {
                ef.turns--;
                if (ef.turns <= 0) {
                    ef.revert(game.board.findByName(ef.target));
                    toRemove.add(ef);
                }
            }
        }
        Iterator ii = toRemove.iterator();
        while (ii.hasNext()) {
            Effect ef = (Effect) ii.next();
            effects.remove(ef);
        }
    }

    /**
     * An effect whose target is not on the board is neither applied nor stored.
     */
    public final void addEffect(Effect newEffect) {
        Unit u = game.board.findByName(newEffect.target);
        if (u != null) {
            newEffect.apply(u);
            effects.add(newEffect);
            game.callbacks.refreshUnit(u);
        }
    }

    /**
     * Reverts and drops every effect aimed at this unit's unique id, then refreshes the unit.
     */
    public final void addUnit(Unit u) {
        java.util.List toRemove = new java.util.ArrayList();
        Iterator it = effects.iterator();
        while (it.hasNext()) {
            Effect ef = (Effect) it.next();
            if (ef.target.equals(u.getUniqueId())) {
                ef.revert(u);
                toRemove.add(ef);
            }
        }
        Iterator ii = toRemove.iterator();
        while (ii.hasNext()) {
            Effect ef = (Effect) ii.next();
            effects.remove(ef);
        }
        game.callbacks.refreshUnit(u);
    }

    public final void clear() {
        effects.clear();
    }

    // Reverts and drops only the luck effects on the unit
    public final void clearEffects(Unit u) {
        java.util.List toRemove = new java.util.ArrayList();
        Iterator it = effects.iterator();
        while (it.hasNext()) {
            Effect ef = (Effect) it.next();
            if (ef.target.equals(u.getUniqueId()) && ef.type == 10) {
                ef.revert(u);
                toRemove.add(ef);
            }
        }
        Iterator ii = toRemove.iterator();
        while (ii.hasNext()) {
            Effect ef = (Effect) ii.next();
            effects.remove(ef);
        }
        game.callbacks.refreshUnit(u);
    }

    // Reverts and drops only the stat losses on the unit
    public final void removeDebuffs(Unit u) {
        java.util.List toRemove = new java.util.ArrayList();
        Iterator it = effects.iterator();
        while (it.hasNext()) {
            Effect ef = (Effect) it.next();
            if (ef.target.equals(u.getUniqueId()) && ef.amount < 0) {
                ef.revert(u);
                toRemove.add(ef);
            }
        }
        Iterator ii = toRemove.iterator();
        while (ii.hasNext()) {
            Effect ef = (Effect) ii.next();
            effects.remove(ef);
        }
        game.callbacks.refreshUnit(u);
    }

    public final int size() {
        return effects.size();
    }

    /**
     * Exposes the live list's iterator, not a copy.
     */
    public final Iterator iterator() {
        return effects.iterator();
    }
}//EOC
