package com.ixnevo.actions;

import com.ixnevo.battle.DeckManager;
import com.ixnevo.graphics.storage.StorageReader;
import com.ixnevo.graphics.storage.StorageWriter;
import com.ixnevo.pathfinding.GameContext;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * GameOptions
 * Saves and loads the game options.
 */
public final class GameOptions {
    public static int soundVolume = 70;
    public static boolean animationsOn = true;
    // Difficulty level: -2 = Casual, -1 = Normal, 0 = Strategist, 1 = Master
    public static int difficulty = -1;
    public static boolean showHints = true;
    public static boolean confirmMoves = true;

    public static String getDifficultyName() {
        // Map the numeric difficulty level to a display string
        switch (difficulty) {
            case -2: return "1 Casual";
            case -1: return "2 Normal";
            case 0: return "3 Strategist";
            case 1: return "4 Master";
            // Any stored value outside -2..1 shows as "unknown".
            default: return "unknown";
        }
    }

    public static void saveOptions(GameContext context) throws IOException {
        StorageWriter storage = new StorageWriter(context, "Options");

        // Pack all options into a byte array (binary format, order matters when reading)
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteOut);

        // Write order defines the file format. loadOptions must read the same fields in the
        // same order.
        dataOut.writeBoolean(animationsOn);
        dataOut.writeInt(soundVolume);
        dataOut.writeInt(difficulty);
        dataOut.writeBoolean(showHints);
        dataOut.writeInt(DeckManager.getStrategy());
        dataOut.writeBoolean(confirmMoves);

        // A write failure reaches the caller.
        storage.writeInternalFile(byteOut);
    }

    public static void loadOptions(GameContext context) {
        try {
            StorageReader storage = new StorageReader(context, "Options");

            // Read options in the same order they were written above
            DataInputStream dataIn = new DataInputStream(storage.openInternalFile());

            // Fields are read in order. A short or missing file keeps the fields read so far and
            // the defaults for the rest.
            animationsOn = dataIn.readBoolean();
            soundVolume = dataIn.readInt();
            difficulty = dataIn.readInt();
            showHints = dataIn.readBoolean();
            DeckManager.setStrategy(dataIn.readInt());
            confirmMoves = dataIn.readBoolean();
        } catch (Exception ex) {
            // On any failure the options not yet read keep their current values
        }
    }
}
