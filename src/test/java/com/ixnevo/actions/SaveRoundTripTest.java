package com.ixnevo.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.os.Build;

import com.ixnevo.TestEngine;
import com.ixnevo.battle.Effect;
import com.ixnevo.battle.Piece;
import com.ixnevo.battle.Unit;
import com.ixnevo.campaign.SaveSlots;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.item.Item;
import com.ixnevo.pathfinding.GameContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A battle written to a slot comes back as it was, and the Info file keeps the slot texts.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveRoundTripTest {

    private GameContext game;

    /** The context MainActivity builds, without the game thread. */
    private void newContext() {
        game = TestEngine.build(null);
    }

    private static String describe(Unit u) {
        // Every field a slot must keep is listed here. A stat left out here could be lost on load
        // without the test noticing.
        return u.getUniqueId() + " class " + u.getTemplateId() + " lv " + u.getLevel() + " at " + u.getPosition().getCol()
                + "," + u.getPosition().getRow() + " side " + u.getCamp() + " exp " + u.getExp() + " hp " + u.getHp() + "/"
                + u.getMaxHp() + " sp " + u.getXp() + "/" + u.getMaxXp() + " atk " + u.getAttack() + " pow " + u.getPower()
                + " def " + u.getDodge() + "/" + u.getParry() + "/" + u.getCrit() + " luck " + u.getLuck() + " mor "
                + u.getMorale() + " mov " + u.getMove() + " disabled " + u.getDisabledTurns() + " moved " + u.hasMoved()
                + " gear " + u.slots[0].type + "/" + u.slots[0].level + " " + u.slots[1].type + "/" + u.slots[1].level;
    }

    /** Everything a slot holds that the battle goes on with. */
    private List<String> state() {
        List<String> s = new ArrayList<>();
        // The lists are compared in order, so loading must rebuild reserve, board, pieces, effects
        // and items in the same order.
        s.add("turn " + game.battle.getTurn() + " stage " + game.battle.getStage() + " gold " + Unit.getGold()
                + " limit " + game.allies.limit + " hires " + game.battle.getRecord().getIds());
        for (Iterator i = game.allies.iterator(); i.hasNext();) {
            s.add("reserve " + describe((Unit) i.next()));
        }
        for (Iterator i = game.board.iterator(); i.hasNext();) {
            s.add("board " + describe((Unit) i.next()));
        }
        for (Iterator i = game.pieces.iterator(); i.hasNext();) {
            Piece p = (Piece) i.next();
            s.add("piece " + p.getKind() + " " + p.getLabel() + " " + p.getCellX() + "," + p.getCellY());
        }
        for (Iterator i = game.effects.iterator(); i.hasNext();) {
            Effect e = (Effect) i.next();
            s.add("effect " + e.target + " " + e.owner + " " + e.type + " " + e.amount + " " + e.turns);
        }
        for (Object o : game.player.getItems()) {
            s.add("item " + ((Item) o).name);
        }
        return s;
    }

    @Test
    public void aBattleSavedToASlotLoadsBackAsItWas() throws IOException {
        newContext();
        game.battle.startBattle("Prl", 0, true);
        // The returned map is needed later to place the piece.
        TileMap map = game.battle.startBattle("Prl", 1, true);

        // A battle under way: turn 4, a wounded and moved enemy under a spell, a hurt hero with a
        // sword, a piece dropped, loot in the inventory and the Spearman hireable.
        game.battle.setTurn(4);
        Unit.setGold(321);
        Unit aldric = game.allies.findByName("Aldric");
        ItemInventory.equipItem(aldric, (byte) 1, (byte) 2);
        aldric.setExp(40);
        aldric.setHp(3);
        Unit hobb = game.board.findByName("Hobb");
        hobb.setHp(2);
        hobb.moveSprite(3, 4);
        hobb.setMoved(true);
        game.effects.addEffect(new Effect(hobb, 1, (byte) 3, -2, 2));
        game.pieces.placeObject(map, (byte) 4, "Chest", 6, 7);
        game.player.addItem((byte) 13, (byte) 2);
        game.player.addItem((byte) 18, (byte) 1);
        game.battle.getRecord().addSelectedId((byte) 5);
        // The snapshot is taken before saving. After loading, the state must equal it line for
        // line.
        List<String> saved = state();

        SaveSlots slots = game.saves.loadInfo();
        slots.setSlotText(1, "#1 Won: 1  test");
        // Stage 1 and turn 4 match the battle set up above.
        game.saves.saveSlot(1, "Prl", 1, 4, slots);

        // A fresh start reads it back: the Info file names the slot, the slot restores the battle.
        newContext();
        Unit.setGold(0);
        slots = game.saves.loadInfo();
        // Saving slot 1 makes it the current one in the Info file.
        assertEquals(1, slots.getCurrentSlot());
        assertEquals("#1 Won: 1  test", slots.getSlotText(1));
        // Untouched slots keep their 1-based label: index 2 reads "<empty slot 3>".
        assertEquals("<empty slot 3>", slots.getSlotText(2));
        game.saves.loadSlot(1);
        assertEquals(saved, state());
    }

    /**
     * A slot file is the app's own, so platforms that refuse files other apps may read save it
     * too; a slot is written with no Info list; a slot that cannot be written fails to the caller
     * and the Info does not claim it; a new list offers slot 1.
     */
    @Test
    public void aSlotIsPrivateAndAFailedWriteIsNotRecorded() throws IOException {
        newContext();
        // From N on, a file opened as world-readable throws, so the save must work with that
        // target.
        game.activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        game.battle.startBattle("Prl", 0, true);
        // A null list writes the slot alone; the load below must still find it.
        game.saves.saveSlot(2, "Prl", 0, 1, null);
        assertNotNull(game.saves.loadSlot(2));
        File folder = game.activity.getFilesDir();

        // A folder stands where slot 3's file would go.
        new File(folder, "slot3").mkdirs();
        SaveSlots slots = game.saves.loadInfo();
        slots.setSlotText(3, "#2 Won: 0  test");
        assertThrows(IOException.class, () -> game.saves.saveSlot(3, "Prl", 0, 1, slots));
        // The failed write leaves the Info file unchanged, so index 3 still reads empty.
        assertEquals("<empty slot 4>", game.saves.loadInfo().getSlotText(3));
        // A new list offers index 0, which is slot 1.
        assertEquals(0, new SaveSlots().findEmptySlot());
    }
}
