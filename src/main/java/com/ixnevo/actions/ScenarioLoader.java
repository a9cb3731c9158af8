/*
 * Reads one scenario data file from storage and turns it into game state: header values and deck
 * limits, scripted stages with the readable win, lose and reward lines built from them, the tile
 * landscape with cursor and camera, map objects and units. The stream has no section markers, so
 * load must read header, events, landscape, objects and characters in exactly that order, and each
 * reader consumes every field of every record even when it places nothing. loadPreview reads only
 * the header and events, enough for showObjectives to build a briefing. applyEvent later plays a
 * stage's dialogue lines against units on the board or in the two decks.
 */
package com.ixnevo.actions;

import com.ixnevo.battle.DeckManager;
import com.ixnevo.battle.Unit;
import com.ixnevo.battle.UnitFactory;
import com.ixnevo.battle.UnitManager;
import com.ixnevo.campaign.Faction;
import com.ixnevo.campaign.Stage;
import com.ixnevo.cursor.LandscapeFactory;
import com.ixnevo.cursor.MapCursor;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.graphics.storage.StorageReader;
import com.ixnevo.item.Item;
import com.ixnevo.item.Layout;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;
import com.ixnevo.pathfinding.Route;
import com.ixnevo.ui.BriefingScreen;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

public final class ScenarioLoader {

    protected GameContext game;
    protected Layout layout;
    protected String scenarioName;
    protected int scenarioNumber;
    protected boolean preview;
    protected UnitManager units;
    protected DeckManager allies;
    protected DeckManager enemies;
    /**
     * Every Stage passed to addEvent, in the order added, including those readCharacters builds
     * for allies already in the deck.
     */
    protected Vector events = null;
    protected String title;
    protected String description;
    protected int difficulty;
    /**
     * Briefing text lines; readEvents adds a default line to either list it finds empty.
     */
    protected Vector winConditions;
    protected Vector loseConditions;
    protected byte[] extraData;
    protected int reward;
    /**
     * Reward lines for the briefing; the raw reward value from the header is kept apart in reward
     * and is not added here.
     */
    protected Vector rewards;
    protected TileMap landscape;
    protected String[][] spawnPairs = null;

    /**
     * Only stores references; nothing is read until load or loadPreview. units, allies and enemies
     * alias the game's board and decks, so units created while reading go straight into live game
     * state.
     */
    public ScenarioLoader(GameContext game, String scenario, int step, boolean preview) {

        this.game = game;
        this.layout = game.layout;
        this.scenarioName = scenario;
        this.scenarioNumber = step;
        this.preview = preview;
        this.units = game.board;
        this.allies = game.allies;
        this.enemies = game.enemies;
        events = new Vector();
        winConditions = new Vector();
        loseConditions = new Vector();
        rewards = new Vector();
    }

    /**
     * Header layout: two UTF strings, ally limit, enemy limit, a length-prefixed byte block,
     * difficulty, reward. The enemy limit is raised by GameOptions.difficulty, e.g. 4 in the file
     * with difficulty 2 gives 6.
     */
    private final void readHeader(DataInputStream dis) throws IOException {
        this.title = dis.readUTF();
        this.description = dis.readUTF();
        this.allies.setLimit(dis.readInt());
        this.enemies.setLimit(dis.readInt() + GameOptions.difficulty);
        int dataSide = dis.readInt();
        // A negative length makes the allocation throw NegativeArraySizeException, which load
        // reports under the title and description phase.
        extraData = new byte[dataSide];
        for (int i = 0; i < extraData.length; i++) {
            extraData[i] = dis.readByte();
        }
        this.difficulty = dis.readInt();
        this.reward = dis.readInt();
    }

    /**
     * Records the stage, then, from its height and width codes, may append a readable line to the
     * win or lose list, and separately, from the height alone, a reward line. Codes with no case
     * add nothing beyond the stage itself.
     */
    private final void addEvent(Stage stage) {
        events.addElement(stage);
        switch (stage.getHeight()) {
            case 1: // win by defeating or by surviving
                // Width 2 can add two lines: one for a non-empty title and, when par is not -1,
                // the all-enemies line.
                if (stage.getWidth() == 2) {
                    if (!stage.getTitle().equals("")) {
                        winConditions.addElement("Defeat " + stage.getTitle().trim() + ".");
                    }
                    if (stage.getPar() != -1) {
                        winConditions.addElement("Defeat all enemies.");
                    }
                }
                if (stage.getWidth() == 3) {
                    // Par 1 puts "None" into both lists; any other par is shown as a turn count,
                    // e.g. par 5 gives "Stay alive for 5 turn(s).".
                    if (stage.getPar() == 1) {
                        winConditions.addElement("None");
                        loseConditions.addElement("None");
                    } else {
                        winConditions.addElement("Stay alive for " + stage.getPar() + " turn(s).");
                    }
                }
                break;
            case 2: // win when a unit reaches a position
                if (stage.getWidth() == 7) {
                    winConditions.addElement(stage.getTitle() + " must reach position (" + stage.getStartPos().getCol() + "," + stage.getStartPos().getRow() + ").");
                }
                break;
            case 3: // lose by defeat or by turn limit
                if (stage.getWidth() == 2) {
                    if (!stage.getTitle().equals("")) {
                        loseConditions.addElement(stage.getTitle() + " is defeated.");
                    }
                    if (stage.getPar() != -1) {
                        // Par is used as a faction index here and rendered by that faction's name
                        // in lower case.
                        loseConditions.addElement("Any " + Faction.getFactionName(stage.getPar()).toLowerCase() + " is defeated.");
                    }

                    // The title is looked up on the board even when it is empty; the army line is
                    // added only for a found unit that is not an ally and a par other than 0.
                    Unit u = game.board.findByName(stage.getTitle());
                    if (null != u && u.isAlly() != true && stage.getPar() != 0) {
                        loseConditions.addElement("Your entire army was defeated.");
                    }
                }
                if (stage.getWidth() == 3) {
                    loseConditions.addElement(stage.getTitle() + " is undefeated after " + stage.getPar() + " turns.");
                }
                break;
            case 6: // lose when a unit reaches a position
                if (stage.getWidth() == 3) {
                    loseConditions.addElement(stage.getTitle() + " reaches position (" + stage.getStartPos().getCol() + "," + stage.getStartPos().getRow() + ").");
                }
                break;
            case 7: // lose when a faction is defeated
                if (stage.getWidth() == 2 && stage.getPar() != -1) {
                    loseConditions.addElement("Faction " + Faction.getFactionName(stage.getPar()) + " is defeated.");
                }
                break;
        }
        switch (stage.getHeight()) {
            case 10: { // new companions
                // Companion and hire rewards are skipped for scenario number 1 and when par is 0;
                // the companion line is added at most once however many stages carry it.
                if (scenarioNumber != 1 && stage.getPar() != 0) {
                    if (!rewards.contains("New companion(s)")) {
                        rewards.addElement("New companion(s)");
                    }
                }
            }
            break;
            case 54: { // unit available for hire
                if (scenarioNumber != 1 && stage.getPar() != 0) {
                    // Any failure while loading the unit spec is swallowed, so that stage simply
                    // adds no reward line.
                    try {
                        String name = UnitFactory.loadUnitSpec(game, (byte) stage.getPar()).name;
                        rewards.addElement(name + " available for hire");
                    } catch (Exception e) {
                    }
                }
            }
            break;
            case 50: { // item reward
                ItemInventory i = game.player;
                // The item comes from the stage's start position, column and row each narrowed to
                // a byte.
                Item item = ItemInventory.createItem((byte) stage.getStartPos().getCol(),
                        (byte) stage.getStartPos().getRow());
                rewards.addElement(item.name);
            }
            break;
            case 52: { // gold reward
                rewards.addElement(stage.getPar() + " Gold");
            }
            break;
        }
    }

    /**
     * Layout: a terrain kind byte, the point to center on, then rows and columns as two ints,
     * followed by rows times columns bytes. Must run before readObjects and readCharacters, which
     * place things on the landscape created here.
     */
    private final void readLandscape(DataInputStream dis) throws IOException {
        byte terrainKind = dis.readByte();
        Point p = new Point(dis.readInt(), dis.readInt());
        int[] r = new int[2];
        r[0] = dis.readInt();
        r[1] = dis.readInt();

        byte dataBytes[] = new byte[r[0] * r[1]];
        dis.readFully(dataBytes);

        int k = 0;
        // Array.newInstance with the dimension array builds int[rows][cols], filled row by row;
        // e.g. r = {2, 3} fills grid[1][0] from dataBytes[3]. Bytes are signed, so cells range
        // from -128 to 127.
        int grid[][] = (int[][]) Array.newInstance(int.class, r);
        for (int i = 0; i < grid.length; i++)
            for (int j = 0; j < grid[i].length; j++) {
                grid[i][j] = dataBytes[k];
                k += 1;
            }
        landscape = LandscapeFactory.create(game, terrainKind, grid);
        game.cursor = new MapCursor(game, landscape);
        game.tileMap = landscape;
        game.callbacks.centerOn(p);
    }

    /**
     * Each record is a kind byte, a UTF name, column and row. All fields are read even when
     * preview is false, keeping the stream aligned for readCharacters.
     */
    private final void readObjects(DataInputStream dis) throws IOException {
        int n = dis.readInt();
        for (int i = 0; i < n; i++) {
            byte kind = dis.readByte();
            String objectName = dis.readUTF();
            int col = dis.readInt();
            int row = dis.readInt();

            if (preview) {
                game.pieces.placeObject(landscape, kind, objectName, col, row);
            }
        }
    }

    /**
     * Each record has ten fields, all read in a fixed order before any decision, so the stream
     * stays aligned whatever happens to the unit.
     */
    private final void readCharacters(DataInputStream dis) throws IOException {
        int n = dis.readInt();
        for (int i = 0; i < n; i++) {
            byte characterClass = dis.readByte();
            int characterType = dis.readInt();
            String name = dis.readUTF();
            int col = dis.readInt();
            int row = dis.readInt();
            int side = dis.readInt();
            boolean isRetired = dis.readBoolean();
            int unitRange = dis.readInt();
            boolean isBoss = dis.readBoolean();
            int dicerange = dis.readInt();

            if (preview) {
                Unit u = null;
                // Only side 0 is matched against the ally deck; a found ally is not recreated, and
                // unless retired it gets a stage built from its name and position, passed through
                // addEvent like a file stage.
                if (side == 0) {
                    u = allies.findByName(name);
                }
                if (u != null) {
                    if (isRetired != true) {
                        addEvent(new Stage(1, 20, name, -1, new Point(col, row), Stage.EMPTY_TEXT));
                    }
                } else {
                    // Otherwise a new unit is built: retired ones go into the ally deck for side 0
                    // or the enemy deck for any other side, the rest onto the board.
                    u = UnitFactory.createUnit(game, false, characterClass, characterType, name, landscape, col, row, side, isBoss, dicerange, false);
                    u.setMoveRange(unitRange);
                    if (isRetired == true) {
                        if (side == 0) {
                            allies.addUnit(u);
                        } else {
                            enemies.addUnit(u);
                        }
                    } else {
                        units.addUnit(u);
                    }
                }
            }
        }
    }

    /**
     * Each record: type, mask, title, a par value, x, y and a count of text pairs, followed by
     * that many pairs of UTF strings. A count of 0 leaves texts null.
     */
    private final void readEvents(DataInputStream dis) throws IOException {
        int n = dis.readInt();
        for (int i = 0; i < n; i++) {
            int type = dis.readInt();
            int mask = dis.readInt();
            String title = dis.readUTF();
            int factionOrMoney = dis.readInt();
            int x = dis.readInt();
            int y = dis.readInt();
            int numberOfTexts = dis.readInt();

            String[][] texts = null;
            if (numberOfTexts != 0) {
                int[] r = {numberOfTexts, 2};
                texts = (String[][]) Array.newInstance(String.class, r);
                for (int j = 0; j < numberOfTexts; j++) {
                    texts[j][0] = dis.readUTF();
                    texts[j][1] = dis.readUTF();
                }
            }

            addEvent(new Stage(type, mask, title, factionOrMoney, new Point(x, y), texts));
        }
        // Defaults are chosen here, before readCharacters can add more stages, so a list later
        // filled by those stages still keeps its default line.
        if (winConditions.size() == 0) {
            winConditions.addElement("Defeat all opponents.");
        }
        if (loseConditions.size() == 0) {
            loseConditions.addElement("Your entire army was defeated.");
        }
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Plays the stage's text pairs in order, each a unit name and a line for the dialog. The name
     * is looked up on the board, then in the ally deck, then in the enemy deck; an ally found in
     * the deck is first moved to the first tile returned by tilesOfKind(1).
     */
    public final void applyEvent(Stage stage) {
        String oid[][] = stage.getTexts();
        game.camera.scrollTo(game.cursor.getSprite());
        for (int i = 0; i < oid.length; i++) {
            // A failure on one pair is swallowed and the loop goes on with the next pair.
            try {
                Unit u = units.findByName(oid[i][0]);
                if (u == null) {
                    u = game.allies.findByName(oid[i][0]);
                    Route move = game.pieces.tilesOfKind(1);
                    if (u != null && move != null && !move.isEmpty()) {
                        u.moveSprite(move.first().getCol(), move.first().getRow());
                    }
                }
                if (u == null) {
                    u = game.enemies.findByName(oid[i][0]);
                }
                if (u != null) {
                    // The speaker is marked as not moved before its line is shown; when showDialog
                    // returns false the remaining pairs are skipped.
                    u.setMoved(false);
                    if (!game.messageBox.showDialog(u, oid[i][1])) {
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Cursor and HUD parts are shown again after the dialogue, also when it ended early.
        game.cursor.showNormal();
        game.hud.showMarker();
        game.hud.showSideButton();
        game.hud.showTopButton();
    }

    /**
     * Returns what the briefing screen returns once it closes; call after load or loadPreview so
     * the lists are filled.
     */
    protected final boolean showObjectives(boolean preview) {
        BriefingScreen screen = new BriefingScreen(game, scenarioName, scenarioNumber, difficulty, title, description, winConditions, loseConditions, rewards);
        return screen.showAndWait(preview);
    }

    public final TileMap getLandscape() {
        return landscape;
    }

    public final byte[] getExtraData() {
        return extraData;
    }

    public final int getDifficulty() {
        return difficulty;
    }

    /**
     * The file name joins the lower-cased scenario name with the step number, e.g. "Forest" and 3
     * give "/forest3.dat". Any failure is rethrown as a checked Exception whose message names the
     * section being read.
     */
    public final void load() {
        String phase = "";
        String nameFile = "/" + scenarioName.toLowerCase() + scenarioNumber + ".dat";

        StorageReader x = new StorageReader(game, nameFile);
        try (DataInputStream dis = x.openRawResource()) {
            phase = "load title and description";
            readHeader(dis);
            phase = "load events";
            readEvents(dis);
            phase = "load landscape";
            readLandscape(dis);
            phase = "load objects";
            readObjects(dis);
            phase = "load characters";
            readCharacters(dis);
        } catch (Exception ex) {
            // sneakyThrow never returns; the throw keyword here only satisfies the compiler.
            throw sneakyThrow(new Exception(ex + " Problem to " + phase + " for " + scenarioName + scenarioNumber + ".dat"));
        }
    }

    /**
     * Reads header and events only, which still sets both deck limits; errors are swallowed,
     * leaving fields as far as they were read.
     */
    public final void loadPreview() {
        String nameFile = "/" + scenarioName.toLowerCase() + scenarioNumber + ".dat";
        StorageReader x = new StorageReader(game, nameFile);
        try (DataInputStream dis = x.openRawResource()) {
            readHeader(dis);
            readEvents(dis);
        } catch (Exception ex) {
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to a type variable is erased, so no check happens at run time and the checked
        // exception propagates unchanged.
        throw (T) thrown;
    }
}//EOC
