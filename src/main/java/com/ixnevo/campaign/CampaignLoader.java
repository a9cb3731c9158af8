package com.ixnevo.campaign;

import com.ixnevo.graphics.storage.StorageReader;
import com.ixnevo.pathfinding.GameContext;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

public final class CampaignLoader {

    /**
     * Loads the chapters from the campaign file.
     */
    public CampaignLoader(final GameContext context) {
        // Chapters are read at construction time, so a bad file makes the constructor throw.
        super();
        this.context = context;
        chapters = new Vector();
        loadChapters();
    }

    private void loadChapters() {
        // Resource path of the campaign file.
        final String name = "/cmps.dat";

        final StorageReader reader = new StorageReader(this.context, name);

        try (DataInputStream input = reader.openRawResource()) {

            // get number of chapters in the campaign
            final int max = input.readInt();

            for (int i = 0; i < max; i++) {
                // load the chapter
                final Chapter chap = new Chapter(input.readUTF(), input.readUTF(), input.readInt(), input.readInt(), input.readUTF());

                // get how many units in the file
                final int totalUnits = input.readInt();

                // Per unit the file holds id, subID, name, level, status, x and y, which must be
                // read in exactly this order.
                for (int j = 0; j < totalUnits; j++) {
                    final int unitID = input.readInt();      // id
                    final int subID = input.readInt();   // subID
                    final String unitName = input.readUTF();  // name
                    final int level = input.readInt();
                    final int status = input.readInt();
                    final int x = input.readInt();          // x
                    final int y = input.readInt();          // y
                    chap.addUnit(unitID, subID, unitName, level, status, x, y);
                }

                this.chapters.addElement(chap);

            }

            System.gc();

        } catch (final Exception E) {
            // Any read failure, including a truncated file, turns into an unchecked exception with
            // the cause text in the message; chapters read up to that point stay in the list.
            throw CampaignLoader.<RuntimeException>sneakyThrow(new Exception(E + " Problem to load the campaign file"));

        }

    }

    /**
     * Find chapters by its key
     * 
     * @param needleId
     * @return The chapter it founds
     */
    public final Chapter getEntry(final String needleId) {

        for (final Enumeration e = this.chapters.elements(); e.hasMoreElements();) {

            final Chapter chapter = (Chapter) e.nextElement();
            // Unlike Chapter.getNodes, this match is case sensitive; the first chapter with the
            // key wins, and null is returned when none match.
            if (chapter.key.equals(needleId)) {
                return chapter;

            }

        }
        return null;

    }

    /**
     * @return the chapters
     */
    public final Vector getChapters() {
        return chapters;
    }

    protected GameContext  context;
    protected Vector       chapters;

    public final boolean shouldShow(final int val) {
        // True only for the INVALID_CELL value, which is 0 in Layout.
        return val == context.layout.INVALID_CELL;
    }

    public final boolean exceedsHundred(final int cur) {
        return cur > context.layout.EXECUTABLE_INDEX;
    }

    public final boolean isLost(final int normal) {
        // True for 1 through 99 with the Layout values (INVALID_CELL 0, EXECUTABLE_INDEX 99).
        return (normal > context.layout.INVALID_CELL && normal <= context.layout.EXECUTABLE_INDEX);
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
