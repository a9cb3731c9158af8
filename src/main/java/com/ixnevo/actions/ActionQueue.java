package com.ixnevo.actions;

import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.Stage;
import com.ixnevo.effect.EffectFactory;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;
import com.ixnevo.skill.Skill;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Priority-ordered action queue for stage game logic.
 *
 * Actions are enqueued with a type that encodes priority:
 * type / 100 gives the priority group (lower = processed earlier).
 * Actions within the same priority group are inserted after existing
 * actions of the same group, maintaining FIFO order within a group.
 *
 * Processing dispatches actions by type to the appropriate handler.
 */
public final class ActionQueue
{
    private GameContext game;
    private Vector pending;
    private GameCallbacks callbacks;
    private long deadline;

    public ActionQueue(GameContext game)
    {
        this.game = game;
        this.callbacks = game.callbacks;
        this.pending = new Vector();
    }

    /**
     * Insert an action into the queue respecting priority ordering.
     * <p>
     * The queue is kept sorted by type / 100. A new action is placed
     * after the last entry whose group is the same or lower, so FIFO
     * order is preserved between actions of the same group.
     */
    private void enqueue(Action action)
    {
        if (this.pending.size() == 0)
        {
            // Empty queue — just append
            this.pending.addElement(action);
            return;
        }

        // Walk from the end to find where to insert
        for (int i = this.pending.size() - 1; i >= 0; --i)
        {
            Action existing = (Action) this.pending.elementAt(i);
            // Only the group is compared, so 250 and 293 (both group 2) keep arrival order.
            boolean goesBefore = (action.type / 100) < (existing.type / 100);

            if (!goesBefore)
            {
                // Place it right after this entry of the same or a lower group
                if (i == this.pending.size() - 1)
                {
                    this.pending.addElement(action);
                }
                else
                {
                    this.pending.insertElementAt(action, i + 1);
                }
                return;
            }

            // Every entry belongs to a higher group: the action goes first
            if (i == 0)
            {
                // Reached only when every entry has a higher group; i is 0 here.
                this.pending.insertElementAt(action, i);
                return;
            }
        }
    }

    // ── Queue helpers ─────────────────────────────────────────────────

    /** Highlight a single cell. */
    public final void queueCellAdd(Point p)
    {
        Action a = new Action();
        a.type = 203;
        a.cell = p;
        this.enqueue(a);
    }

    /** Highlight all cells of a route. */
    public final void queueCellsAdd(Route r)
    {
        Iterator iter = r.iterator();

        while (iter.hasNext())
            queueCellAdd((Point) iter.next());
    }

    /** Mark a single cell. */
    public final void queueCellRemove(Point p)
    {
        Action a = new Action();
        a.type = 204;
        a.cell = p;
        this.enqueue(a);
    }

    /** Clear the handler's highlights. */
    public final void queueClear()
    {
        Action a = new Action();
        a.type = 1102;
        this.enqueue(a);
    }

    /** Reset the tutorial UI. */
    public final void queueUiReset()
    {
        Action a = new Action();
        a.type = 284;
        this.enqueue(a);
    }

    /** Add an effect at a position; never chained with following actions. */
    public final void showMessage(int direction, int col, int row, Object sprite, Object data, Object extra)
    {
        // immediate stays false, so type 500 never chains into the next action.
        Action a = new Action();
        a.immediate = false;
        a.type = 500;
        a.value = direction;
        a.x = col;
        a.y = row;
        a.arg1 = sprite;
        a.arg2 = data;
        a.arg3 = extra;
        this.enqueue(a);
    }

    /** Add an effect at a position with optional chaining (group 2). */
    public final void queueAnimationAsync(int direction, int col, int row, Object sprite, Object data,
            Object extra, boolean stopImmediate)
    {
        Action a = new Action();
        a.immediate = stopImmediate;
        a.type = 250;
        a.value = direction;
        a.x = col;
        a.y = row;
        a.arg1 = sprite;
        a.arg2 = data;
        a.arg3 = extra;
        this.enqueue(a);
    }

    /** Add an effect at a position with optional chaining (group 4). */
    public final void queueAnimationDeferred(int direction, int col, int row, Object sprite, Object data,
            Object extra, boolean stopImmediate)
    {
        Action a = new Action();
        a.immediate = stopImmediate;
        a.type = 401;
        a.value = direction;
        a.x = col;
        a.y = row;
        a.arg1 = sprite;
        a.arg2 = data;
        a.arg3 = extra;
        this.enqueue(a);
    }

    /** Add an effect at a position with optional chaining (group 6). */
    public final void queueAnimationFinal(int direction, int col, int row, Object sprite, Object data,
            Object extra, boolean stopImmediate)
    {
        Action a = new Action();
        a.immediate = stopImmediate;
        a.type = 601;
        a.value = direction;
        a.x = col;
        a.y = row;
        a.arg1 = sprite;
        a.arg2 = data;
        a.arg3 = extra;
        this.enqueue(a);
    }

    /** Set the tutorial sub-state. */
    public final void queueSelect(int eventId)
    {
        Action a = new Action();
        a.type = 280;
        a.x = eventId;
        this.enqueue(a);
    }

    /** Preview a unit in the tutorial. */
    public final void queueUnitDestroy(Unit unit)
    {
        Action a = new Action();
        a.type = 285;
        a.arg1 = unit;
        this.enqueue(a);
    }

    /** Turn a unit toward a point (group 1). */
    public final void playCastAnimation(Unit unit, Point target)
    {
        Action a = new Action();
        a.type = 100;
        a.arg1 = unit;
        a.arg2 = target;
        this.enqueue(a);
    }

    /** Turn a unit toward a point (group 2). */
    public final void queueUnitMoveTo(Unit unit, Point target)
    {
        Action a = new Action();
        a.type = 293;
        a.arg1 = unit;
        a.arg2 = target;
        this.enqueue(a);
    }

    /** Move a unit to a tile. */
    public final void queueUnitTo(Unit unit, int col, int row, int value)
    {
        Action a = new Action();
        a.type = 210;
        a.arg1 = unit;
        a.x = col;
        a.y = row;
        a.value = value;
        this.enqueue(a);
    }

    /** Refresh the tutorial for a unit. */
    public final void queueUnitSelect(Unit unit)
    {
        Action a = new Action();
        a.type = 283;
        a.arg1 = unit;
        this.enqueue(a);
    }

    /** Move a unit by the given amounts. */
    public final void queueUnitSetPosition(Unit unit, int x, int y)
    {
        Action a = new Action();
        a.type = 213;
        a.arg1 = unit;
        a.x = x;
        a.y = y;
        this.enqueue(a);
    }

    /** Move a unit along a route toward a target. */
    public final void queueUnitAnimate(Unit unit, Point target, Route path)
    {
        Action a = new Action();
        a.type = 211;
        a.arg1 = unit;
        a.arg2 = target;
        // Passed as action.value to moveAlong.
        a.value = 18;
        a.arg3 = path;
        this.enqueue(a);
    }

    /** Swap the tiles of two units. */
    public final void queueUnitSwap(Unit unit, Unit other)
    {
        Action a = new Action();
        a.type = 296;
        a.arg1 = unit;
        a.arg2 = other;
        this.enqueue(a);
    }

    /** Pass a value to the players' rollSpread. */
    public final void queueTick(int maxDuration)
    {
        Action a = new Action();
        a.type = 1001;
        a.value = maxDuration;
        this.enqueue(a);
    }

    /** Damage a unit (group 2). */
    public final void restoreHp(Unit unit, int amount)
    {
        Action a = new Action();
        a.type = 295;
        a.arg1 = unit;
        a.value = amount;
        this.enqueue(a);
    }

    /** Damage a unit (group 5). */
    public final void applyHpChange(Unit unit, int amount)
    {
        Action a = new Action();
        a.type = 501;
        a.arg1 = unit;
        a.value = amount;
        this.enqueue(a);
    }

    /** Damage a unit (group 6). */
    public final void changeHp(Unit unit, int amount)
    {
        Action a = new Action();
        a.type = 602;
        a.arg1 = unit;
        a.value = amount;
        this.enqueue(a);
    }

    /** Queue a move to every cell of a route. */
    public final void queueUnitsMoveAlong(Unit unit, Route path)
    {
        Iterator iter = path.iterator();

        while (iter.hasNext())
        {
            Point p = (Point) iter.next();
            int x = p.getCol();
            int y = p.getRow();

            // One type-210 action per route cell, all in group 2, so the moves run in route order.
            this.queueUnitTo(unit, x, y, 18);
        }
    }

    /** Spawn a unit through the players object. */
    public final void queueSpriteEffect(int unitClass, int unitType, int playerId, int col, int row, boolean ally)
    {
        Action a = new Action();
        a.type = 291;
        a.value = unitClass;
        // Boxed because arg fields hold objects; type 291 unboxes them with intValue.
        a.arg1 = new Integer(unitType);
        a.arg2 = new Integer(playerId);
        a.x = col;
        a.y = row;
        a.flagA = false;
        a.flagB = ally;
        this.enqueue(a);
    }

    /** Register a null unit with the map. */
    public final void queueCleanup()
    {
        Action a = new Action();
        a.type = 215;
        a.arg1 = null;
        this.enqueue(a);
    }

    /** Hand a unit to the tutorial for execution. */
    public final void queueUnitUpdate(Unit unit)
    {
        Action a = new Action();
        a.type = 286;
        a.arg1 = unit;
        this.enqueue(a);
    }

    /** Commit a unit's action in the tutorial. */
    public final void queueUnitRegister(Unit unit)
    {
        Action a = new Action();
        a.type = 282;
        a.arg1 = unit;
        this.enqueue(a);
    }

    /** Play a unit's cry sound. */
    public final void queueUnitStop(Unit unit)
    {
        Action a = new Action();
        a.type = 294;
        a.arg1 = unit;
        this.enqueue(a);
    }

    /** Mark a unit as moved. */
    public final void vanish(Unit unit)
    {
        Action a = new Action();
        a.type = 216;
        a.arg1 = unit;
        a.flagA = true;
        this.enqueue(a);
    }

    /** Resolve an attack between two units. */
    public final void queueUnitAttackTarget(Unit unit, Unit target, int damage, int land, int lose)
    {
        Action a = new Action();
        a.type = 212;
        a.arg1 = unit;
        a.arg2 = target;
        a.value = damage;
        a.x = land;
        a.y = lose;
        a.flagA = true;
        a.flagB = true;
        a.flagC = false;
        this.enqueue(a);
    }

    /** Pass a turn value to the handler. */
    public final void queueTurnSet(int turn)
    {
        Action a = new Action();
        a.type = 1101;
        a.value = turn;
        this.enqueue(a);
    }

    /** Show a stage in the sidebar. */
    public final void enqueue(Stage stage)
    {
        Action a = new Action();
        a.type = 1201;
        a.stage = stage;
        this.enqueue(a);
    }

    /** Pause the queue for 350 ms and run the garbage collector. */
    public final void queueGc()
    {
        Action a = new Action();
        a.type = 200;
        // Type 200 sets the deadline that processQueue waits on before taking more actions.
        a.delay = 350L;
        this.enqueue(a);
    }

    /** Add a level-up effect if the unit at the position can level up. */
    public final void playLevelUp(int col, int row)
    {
        Action a = new Action();
        a.type = 802;
        a.value = 1;
        a.x = col;
        a.y = row;
        this.enqueue(a);
    }

    /** Apply a skill from a unit to a cell. */
    public final void queueUnitEffect(Skill skill, Unit unit, Point cell)
    {
        Action a = new Action();
        a.type = 214;
        a.skill = skill;
        a.arg1 = unit;
        a.cell = cell;
        this.enqueue(a);
    }

    /** Place a unit found by name at a position. */
    public final void queueNamedEvent(String name, int col, int row)
    {
        Action a = new Action();
        a.type = 290;
        a.arg1 = name;
        a.x = col;
        a.y = row;
        this.enqueue(a);
    }

    /** Remove a unit from the map, reapply its status and mark it. */
    public final void queueUnitRemove(Unit unit)
    {
        Action a = new Action();
        a.type = 702;
        a.arg1 = unit;
        this.enqueue(a);
    }

    /** Add a unit to the audio handler. */
    public final void queueUnitAudio(Unit unit)
    {
        Action a = new Action();
        a.type = 297;
        a.arg1 = unit;
        this.enqueue(a);
    }

    /** Clear a unit's skill. */
    public final void finishAction(Unit unit)
    {
        Action a = new Action();
        a.type = 804;
        a.arg1 = unit;
        this.enqueue(a);
    }

    /** Level up a unit. */
    public final void checkLevelUp(Unit unit)
    {
        Action a = new Action();
        a.type = 805;
        a.arg1 = unit;
        this.enqueue(a);
    }

    /** Enable a unit's attack mode; allies then trigger a selection reset. */
    public final void queueUnitRecolor(Unit unit)
    {
        Action a = new Action();
        a.type = 902;
        a.arg1 = unit;
        a.flagA = true;
        this.enqueue(a);
    }

    /**
     * Process queued actions.
     *
     * @param waitingOnPlayer  when set without busy, processing is blocked
     * @param busy             when set, type-200 actions don't start a pause
     * @return false only when not blocked and the queue is empty
     */
    public final boolean processQueue(boolean waitingOnPlayer, boolean busy)
    {
        // Waiting on the player blocks all processing unless busy is also set; true is reported so
        // callers treat the queue as still active.
        if (waitingOnPlayer && !busy)
            return true;

        if (this.pending.isEmpty())
            return false;

        // Wait until the pause set by a type-200 action has passed
        if (System.currentTimeMillis() >= this.deadline)
        {
            // Always takes the head, which holds the lowest group.
            Action action = (Action) this.pending.elements().nextElement();

            while (action != null)
            {
                // Removed before handling so an action queued by the handler (as 902 does) is
                // placed against the remaining entries only.
                this.pending.removeElement(action);

                try
                {
                    // Any exception from a handler is swallowed; the action is already removed, so
                    // it is dropped rather than retried.
                    handleActionType(action, busy);
                }
                catch (Exception e) { }

                // Peek at the next action to check group membership
                Enumeration remaining = this.pending.elements();
                Action next = remaining.hasMoreElements()
                        ? (Action) remaining.nextElement() : null;

                // Continue only if this action chains into a next one of the same group
                if (!action.immediate || next == null
                        || (action.type / 100) != (next.type / 100))
                    break;

                // next is still in the queue here and is removed at the top of the loop.
                action = next;
            }
        }
        return true;
    }

    /** Handle action processing by type for the current queue entry. */
    private void handleActionType(Action action, boolean busy)
    {
        switch (action.type)
        {
            case 100:
            case 293:
                ((Unit) action.arg1).faceTarget((Point) action.arg2);
                break;
            case 200:
                // While busy no pause is set, so following actions are not held back by this one.
                if (!busy)
                {
                    this.deadline = System.currentTimeMillis() + action.delay;
                    System.gc();
                }
                break;
            case 202:
            case 600:
            case 701:
                this.callbacks.flashTile(action.x, action.y);
                this.callbacks.setMap(this.game.rules.getMap());
                break;
            case 203:
                this.callbacks.highlightTile(action.cell);
                break;
            case 204:
                this.callbacks.markTile(action.cell);
                break;
            case 210:
                ((Unit) action.arg1).moveToTile(action.x, action.y, action.value);
                break;
            case 211:
                ((Unit) action.arg1).moveAlong((Point) action.arg2,
                  action.value, (Route) action.arg3);
                break;
            case 212:
                this.callbacks.getRules().attack(
                  (Unit) action.arg1, (Unit) action.arg2, action.value,
                  action.x, action.y, action.flagA, action.flagB, action.flagC);
                break;
            case 213:
                ((Unit) action.arg1).moveBy(action.x, action.y);
                break;
            case 214:
                action.skill.applyToTargets((Unit) action.arg1, action.cell);
                break;
            case 215:
                this.game.callbacks.getMap().addUnit((Unit) action.arg1);
                break;
            case 216:
                ((Unit) action.arg1).setMoved(action.flagA);
                break;
            case 250:
            case 401:
            case 500:
            case 601:
                this.game.scene.add(EffectFactory.createEffect(
                  this.game, action.value, action.x, action.y, action.arg1, action.arg2));
                break;
            case 280:
                this.game.turn.setSubState(action.x);
                break;
            case 282:
                this.game.turn.commitAction((Unit) action.arg1);
                break;
            case 283:
                this.game.turn.refresh();
                break;
            case 284:
                this.game.turn.resetUi();
                break;
            case 285:
                this.game.turn.previewUnit((Unit) action.arg1);
                break;
            case 286:
                this.game.turn.executeUnit((Unit) action.arg1);
                break;
            case 290:
                this.game.allies.placeUnit(
                  this.game.allies.findByName((String) action.arg1), this.game.tileMap,
                  new Point(action.x, action.y));
                break;
            case 291:
                // The value is narrowed to byte, so unit classes above 127 wrap to negative
                // numbers.
                this.callbacks.getPlayers().spawnUnit((byte) action.value,
                  ((Integer) action.arg1).intValue(), ((Integer) action.arg2).intValue(),
                  action.x, action.y, action.flagA, action.flagB);
                break;
            case 294:
                ((Unit) action.arg1).playCrySound();
                break;
            case 295:
            case 501:
            case 602:
                this.callbacks.getRules().damageUnit((Unit) action.arg1, action.value);
                break;
            case 296:
            {
                // Swap the tiles of the two units
                Unit first = (Unit) action.arg1;
                Unit second = (Unit) action.arg2;
                // The first unit's tile is saved before it is overwritten, otherwise both units
                // would end on the same tile.
                int tileX = first.getCol();
                int tileY = first.getRow();
                first.moveSprite(second.getCol(), second.getRow());
                second.moveSprite(tileX, tileY);
                break;
            }
            case 297:
                this.game.callbacks.getAudio().addUnit((Unit) action.arg1);
                break;
            case 702:
                Unit unit = (Unit) action.arg1;
                this.callbacks.getMap().removeUnit(unit);
                // The unit's own status is set again, which reapplies it.
                unit.setDisabledTurns(unit.getDisabledTurns());
                this.callbacks.refreshUnit(unit);
                break;
            case 802:
                Unit cell = this.callbacks.getMap().unitAt(action.x, action.y);
                // The effect is added only if a unit stands there and can level up; an empty tile
                // is skipped.
                if (cell != null && cell.canLevelUp())
                    this.game.scene.add(EffectFactory.createEffect(
                      this.game, action.value, action.x, action.y, null, null));
                break;
            case 803:
                ((Unit) action.arg1).setHp(((Unit) action.arg1).getHp() - action.value);
                break;
            case 804:
                Unit entry = (Unit) action.arg1;

                if (entry != null)
                    entry.setSkill((Skill) null);
                break;
            case 805:
                ((Unit) action.arg1).levelUp();
                break;
            case 902:
                ((Unit) action.arg1).setAttackMode(action.flagA);

                // Allies get a type 2000 follow-up, which lands in group 20 and so runs after
                // every lower group.
                if (((Unit) action.arg1).isAlly())
                {
                    Action followUp = new Action();
                    followUp.type = 2000;
                    this.enqueue(followUp);
                }
                break;
            case 1001:
                this.callbacks.getPlayers().rollSpread(action.value);
                break;
            case 1101:
                this.callbacks.showTurn(action.value);
                break;
            case 1102:
                this.callbacks.clearHighlights();
                break;
            case 1201:
                this.callbacks.getSidebar().processEvent(action.stage);
                break;
            case 2000:
                this.callbacks.resetSelection();
                break;
            // Unknown types, including 202-style cases never queued here, are ignored.
            default:
                break;
        }
    }
}
