/*
 * Saves and restores a battle in progress as binary records in internal storage. Each slot gets
 * its own file named by slotName, and an "Info" file holds the win count, the current slot and six
 * slot texts. writeMap and readMap walk the same field order through DataOutputStream and
 * DataInputStream, and writeEntity and readPage do the same for each unit, so a field added to one
 * side must go in at the same position on the other. saveSlot builds the slot in memory under
 * lock, writes it and then rewrites Info. loadSlot empties the board, deck and pieces and rebuilds
 * them from the stream. Most read errors are caught inside, so callers get a null map or partly
 * restored state rather than an exception.
 */
package com.ixnevo.actions;

import com.ixnevo.battle.DeckManager;
import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Piece;
import com.ixnevo.battle.StatUtils;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitFactory;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.campaign.Faction;
import com.ixnevo.campaign.SaveSlots;
import com.ixnevo.cursor.LandscapeFactory;
import com.ixnevo.graphics.storage.StorageReader;
import com.ixnevo.graphics.storage.StorageWriter;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public final class SaveManager {
    private DeckManager allies;
    /**
     * Public so outside code can synchronize with saveSlot; within this class only saveSlot takes
     * it, and saveInfo and the load methods do not.
     */
    public Object lock;
    private UnitManager board;
    private GameContext game;
    /**
     * The same object as game.battle; readMap sets mode and turn and calls startBattle through it,
     * while writeMap reads the record from game.battle directly.
     */
    private BattleController pageLoader;
    private ItemInventory inventory;

    /**
     * Takes the board, deck, battle controller and player inventory from game once, so later
     * replacements of those fields on game are not seen by this instance.
     */
    public SaveManager(GameContext game) {
        this.game = game;
        this.pageLoader = this.game.battle;
        this.board = this.game.board;
        this.allies = this.game.allies;
        this.inventory = this.game.player;
        this.lock = new Object();
    }

    /**
     * Reads one unit record in exactly the order writeEntity writes it. The string and ints passed
     * to createUnit as names, w, h and side are the unique id, column, row and camp that
     * writeEntity stored.
     */
    private Unit readPage(DataInputStream input, TileMap map) throws IOException {
        Unit unit;
        byte tpl = input.readByte();
        int lvl = input.readInt();
        String names = input.readUTF();
        int w = input.readInt();
        int h = input.readInt();
        int side = input.readInt();
        boolean fly = input.readBoolean();
        int auraLv = input.readInt();
        boolean auraB = input.readBoolean();

        unit = UnitFactory.createUnit(this.game, true, tpl, lvl, names, map, w, h, side, fly, auraLv, auraB);
        // Every slot's type and level is restored before the second loop equips anything, so
        // equipping starts only once all four slots hold their saved values.
        for (byte i = 0; i <= 3; i++) {
            unit.slots[i].type = input.readByte();
            unit.slots[i].level = input.readByte();
        }
        for (byte i = 0; i <= 3; i++) {
            ItemInventory.equipItem(unit, unit.slots[i].type,  unit.slots[i].level);
        }

        unit.setExp(input.readInt());
        unit.setHp(input.readInt());
        unit.setDisabledTurns(input.readInt());
        unit.setXp(input.readInt());
        unit.setLuck(input.readInt());
        unit.setAttackMode(input.readBoolean());
        unit.setMoved(input.readBoolean());
        unit.setGuarded(input.readBoolean());

        unit.setMoveRange(input.readInt());
        // Java evaluates arguments left to right, so the first int read is the column and the
        // second is the row, matching writeEntity's getCol then getRow.
        unit.setMoveTarget(new Point(input.readInt(), input.readInt()));

        unit.setFormation(input.readByte());
        // The formation byte ends the record; stats are then reapplied from it, using the
        // threshold that nextThreshold derives from the formation and the saved level.
        StatUtils.applyStat(unit, unit.getFormation(), StatUtils.nextThreshold(unit.getFormation(), lvl));

        return unit;
    }
    
    /**
     * Rebuilds the battle from a stream written by writeMap. The board, deck and pieces are
     * emptied before any read, so a read that fails partway leaves only what was restored up to
     * that point.
     */
    private TileMap readMap(DataInputStream input, int slot) {
        Unit unit;

        this.board.clear();
        this.allies.reset();
        this.game.pieces.clear();
        TileMap map = null;

        try {
            // Skips the leading byte, which writeMap always writes as 1; its value is not checked.
            input.readByte();
            String mapName = input.readUTF();
            // The entry is looked up by the saved map name each time it is used, and its status
            // takes the value writeMap took from getRecord().status.
            this.game.campaign.getEntry(mapName).status = input.readInt();
            // The status is set first and the availability is reset after it; the ids and kinds follow in
            // the same order they were written.
            this.game.campaign.getEntry(mapName).clearSelection();
            // Each int here is the id of a unit that was selected when saving, and each one is
            // passed back to enableUnit.
            int count = input.readInt();
            for (int i = 0; i < count; ++i) {
                int value = input.readInt();
                this.game.campaign.getEntry(mapName).enableUnit(value);
            }
            this.game.campaign.getEntry(mapName).clearSelectedIds();

            count = input.readInt();
            for (int i = 0; i < count; ++i) {
                byte value = input.readByte();
                this.game.campaign.getEntry(mapName).addSelectedId(value);
            }

            // The mode and turn read here are the mode1 and mode2 values that the caller passed to
            // saveSlot.
            int mode = input.readInt();
            this.pageLoader.setBattleMode(mode);
            this.pageLoader.setTurn(input.readInt());
            this.game.enemies.setBonus(input.readInt());
            Unit.setGold(input.readInt());
            
            // slot 4 always starts at mode 0 and keeps the current scroll position
            if (slot == 4) {
                // The third argument is true only for slot 4; every other slot restarts in its
                // saved mode with false.
                map = this.pageLoader.startBattle(mapName, 0, true);
            } else {
                map = this.pageLoader.startBattle(mapName, mode, false);
            }

            // The saved cursor cell is always read to keep the stream aligned, but for slot 4 it
            // is dropped and the cursor stays where it was.
            int m = input.readInt();
            int n = input.readInt();
            if (slot != 4) {
                this.game.cursor.setCell(m, n);
            }
            // posX is read first and posY second, the same order writeMap used.
            this.game.camera.setPosition(input.readFloat(), input.readFloat());
            this.game.zoom = input.readFloat();
            Faction.setAllyNeutralHostile(input.readBoolean());
            Faction.setEnemyNeutralHostile(input.readBoolean());

            // Each piece is a kind byte, a label and then its cell x and y, placed on the map that
            // startBattle just returned.
            count = input.readInt();
            for (int i = 0; i < count; ++i) {
                byte value = input.readByte();
                String label = input.readUTF();

                int m2 = input.readInt();
                int n2 = input.readInt();

                this.game.pieces.placeObject(map, value, label, m2, n2);
            }

            // Limits come before the three unit lists, matching writeMap: the deck list, then
            // enemies, then the board.
            this.allies.setLimit(input.readInt());
            this.game.enemies.setLimit(input.readInt());
            count = input.readInt();

            for (int i = 0; i < count; ++i) {
                // Units in the deck and enemies lists each get a fresh map from LandscapeFactory.
                // Only board units below are tied to the battle map.
                unit = this.readPage(input, LandscapeFactory.create(this.game));
                this.allies.addUnit(unit);
            }

            count = input.readInt();

            for (int i = 0; i < count; ++i) {
                unit = this.readPage(input, LandscapeFactory.create(this.game));
                this.game.enemies.addUnit(unit);
            }

            count = input.readInt();

            for (int i = 0; i < count; ++i) {
                unit = this.readPage(input, map);
                this.board.addUnit(unit);
            }

            // Effects are cleared here and not at the top with the board, so a read that fails
            // before this point keeps the old effects.
            this.game.effects.clear();

            count = input.readInt();

            for (int i = 0; i < count; ++i) {
                String text1 = input.readUTF();
                int value1 = input.readInt();
                byte value2 = input.readByte();
                int value3 = input.readInt();
                int value4 = input.readInt();
                Effect item = new Effect(text1, value1, value2, value3, value4);
                this.game.effects.addEffect(item);
            }

            // The last block in the slot file; the inventory reads whatever it wrote in save.
            this.inventory.load(input);

        } catch (IOException e) {
        }

        // map is null when reading stopped before startBattle ran; otherwise it is the battle map,
        // even if later blocks were never read.
        return map;
    }

    /**
     * Writes one unit in the order readPage expects. Any exception is caught here, so a unit that
     * fails leaves only part of its record in the stream and writeMap carries on with the next
     * unit.
     */
    private static void writeEntity(Unit unit, DataOutputStream output) {
        try {
            output.writeByte(unit.getTemplateId());
            output.writeInt(unit.getLevel());
            output.writeUTF(unit.getUniqueId());
            output.writeInt(unit.getCol());
            output.writeInt(unit.getRow());
            output.writeInt(unit.getCamp());
            output.writeBoolean(unit.isFlier());
            output.writeInt(unit.getAuraLevel());
            output.writeBoolean(unit.hasAura());

            // Exactly four slots, indices 0 through 3, each written as a type byte and then a
            // level byte.
            for (byte i = 0; i <= 3; ++i) {
                output.writeByte(unit.slots[i].type);
                output.writeByte(unit.slots[i].level);
            }

            output.writeInt(unit.getExp());
            output.writeInt(unit.getHp());
            output.writeInt(unit.getDisabledTurns());
            output.writeInt(unit.getXp());
            output.writeInt(unit.getLuck());
            output.writeBoolean(unit.isAttackMode());
            output.writeBoolean(unit.hasMoved());
            output.writeBoolean(unit.isGuarded());

            output.writeInt(unit.getMoveRange());
            output.writeInt(unit.getMoveTarget().getCol());
            output.writeInt(unit.getMoveTarget().getRow());

            output.writeByte(unit.getFormation());
        } catch (Exception e) {
        }
    }

    /**
     * Serializes the battle in the order readMap reads it: header, campaign record, battle
     * settings, cursor and camera, faction flags, pieces, limits, the three unit lists, effects
     * and finally the inventory. The map name, mode and turn come from the caller and not from the
     * battle state.
     */
    private void writeMap(DataOutputStream output, String mapName, int mode, int turn) {
        try {
            byte stateB;
            stateB = 1;
            output.writeByte(stateB);
            output.writeUTF(mapName);
            output.writeInt(this.game.battle.getRecord().status);
            // Writes the id of each selected campaign unit as an int, preceded by the count.
            Vector units = this.game.battle.getRecord().getSelectedUnits();
            output.writeInt(units.size());
            for (int i = 0; i < units.size(); ++i) {
                com.ixnevo.campaign.Unit unit = (com.ixnevo.campaign.Unit) units.elementAt(i);
                output.writeInt(unit.id);
            }

            // The record's ids are Byte objects, each stored as one byte; readMap adds them back
            // with addSelectedId.
            Vector temp = this.game.battle.getRecord().getIds();
            output.writeInt(temp.size());
            for (int i = 0; i < temp.size(); ++i) {
                Byte item = (Byte) temp.elementAt(i);
                output.writeByte((int) item.byteValue());
            }

            output.writeInt(mode);
            output.writeInt(turn);
            output.writeInt(this.game.enemies.getBonus());
            output.writeInt(Unit.getGold());
            output.writeInt(this.game.cursor.getCol());
            output.writeInt(this.game.cursor.getRow());
            output.writeFloat(this.game.camera.posX);
            output.writeFloat(this.game.camera.posY);
            output.writeFloat(this.game.zoom);
            output.writeBoolean(Faction.isAllyNeutralHostile());
            output.writeBoolean(Faction.isEnemyNeutralHostile());
            output.writeInt(this.game.pieces.count());

            Iterator it = this.game.pieces.iterator();
            while (it.hasNext()) {
                Piece piece = (Piece) it.next();
                output.writeByte(piece.getKind());
                output.writeUTF(piece.getLabel());
                output.writeInt(piece.getCellX());
                output.writeInt(piece.getCellY());
            }

            // Both limits come before the unit lists; each list is a count followed by that many
            // writeEntity records.
            output.writeInt(this.allies.limit);
            output.writeInt(this.game.enemies.limit);
            output.writeInt(this.allies.count());

            it = this.allies.iterator();
            while (it.hasNext()) {
                Unit unit = (Unit) it.next();
                writeEntity(unit, output);
            }

            output.writeInt(this.game.enemies.count());

            it = this.game.enemies.iterator();
            while (it.hasNext()) {
                Unit unit = (Unit) it.next();
                writeEntity(unit, output);
            }

            output.writeInt(this.board.size());

            it = this.board.iterator();
            while (it.hasNext()) {
                Unit unit = (Unit) it.next();
                writeEntity(unit, output);
            }

            // Each effect is written as target, owner, type byte, amount and turns, the same order
            // as the Effect constructor arguments in readMap.
            output.writeInt(this.game.effects.size());

            it = this.game.effects.iterator();
            while (it.hasNext()) {
                Effect item = (Effect) it.next();
                output.writeUTF(item.target);
                output.writeInt(item.owner);
                output.writeByte(item.type);
                output.writeInt(item.amount);
                output.writeInt(item.turns);
            }

            // The inventory goes last, so readMap can hand it the rest of the stream without any
            // length prefix.
            this.inventory.save(output);
        } catch (IOException e) {
        }
    }

    /**
     * Storage name for a slot file; for example, slot 3 gives "slot3". saveSlot and loadSlot both
     * use it, so they address the same file.
     */
    public static String slotName(int slot) {
        return "slot" + slot;
    }
    
    /**
     * Reads the Info file into a new SaveSlots. When no Info file exists, slots 0 through 5 are
     * cleared and written out as a new Info before returning.
     */
    public final SaveSlots loadInfo() {
        SaveSlots slots = new SaveSlots();
        
        try {
            StorageReader storage = new StorageReader(this.game, "Info");
            if (storage.openInternalFile() == null) {
                slots.clearSlot(0);
                slots.clearSlot(1);
                slots.clearSlot(2);
                slots.clearSlot(3);
                slots.clearSlot(4);
                slots.clearSlot(5);

                this.saveInfo(slots);
                return slots;
            }
        } catch (Exception e) {
        }
        
        // An exception in the check above falls through to here and the file is opened again; if a
        // read fails midway, the fields already read keep their values and the rest stay as new
        // SaveSlots() left them.
        try {
            StorageReader storage = new StorageReader(this.game, "Info");
            DataInputStream input = new DataInputStream(storage.openInternalFile());
            // setWinCount is a static call, so the win count is not stored on the returned slots
            // object.
            SaveSlots.setWinCount(input.readInt());
            slots.setCurrentSlot(input.readInt());
            slots.setSlotText(0, input.readUTF());
            slots.setSlotText(1, input.readUTF());
            slots.setSlotText(2, input.readUTF());
            slots.setSlotText(3, input.readUTF());
            slots.setSlotText(4, input.readUTF());
            slots.setSlotText(5, input.readUTF());

        } catch (Exception e) {
        }
        
        return slots;
    }
    
    /**
     * Opens the slot file and rebuilds the battle through readMap; the result is null if the open
     * or the stream setup throws, or if readMap returns null.
     */
    public final TileMap loadSlot(int slot) {
        TileMap map = null;

        try {
            StorageReader storage = new StorageReader(this.game, SaveManager.slotName(slot));
            DataInputStream input = new DataInputStream(storage.openInternalFile());
            map = this.readMap(input, slot);
        } catch (Exception e) {
        }
        
        return map;
    }
    
    /**
     * Holds the lock so that two saves cannot interleave their slot and Info writes. The whole
     * slot is built in memory first and handed to the writer in one call; a slot that cannot be
     * written throws before the Info is written.
     */
    public final void saveSlot(int slot, String name, int mode1, int mode2, SaveSlots slots) throws IOException {
        synchronized (this.lock) {
            // The current slot is set before writing so that the Info written at the end records
            // this slot; a null slots skips both steps and only the slot file is written.
            if (slots != null) {
                slots.setCurrentSlot(slot);
            }

            StorageWriter storage = new StorageWriter(this.game, SaveManager.slotName(slot));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream output2 = new DataOutputStream(output);

            this.writeMap(output2, name, mode1, mode2);
            storage.writeInternalFile(output);
            
            if (slots != null) {
                this.saveInfo(slots);
            }
        }
    }
    
    /**
     * Writes the win count, the current slot and the six slot texts, in exactly the order loadInfo
     * reads them. It does not take lock itself; saveSlot calls it while holding lock.
     */
    public final void saveInfo(SaveSlots slots) throws IOException {
        StorageWriter storage = new StorageWriter(this.game, "Info");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataOutputStream output2 = new DataOutputStream(output);
        
        output2.writeInt(SaveSlots.getWinCount());
        output2.writeInt(slots.getCurrentSlot());
        output2.writeUTF(slots.getSlotText(0));
        output2.writeUTF(slots.getSlotText(1));
        output2.writeUTF(slots.getSlotText(2));
        output2.writeUTF(slots.getSlotText(3));
        output2.writeUTF(slots.getSlotText(4));
        output2.writeUTF(slots.getSlotText(5));
        
        storage.writeInternalFile(output);
    }
}
