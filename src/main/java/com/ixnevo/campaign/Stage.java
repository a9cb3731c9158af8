/*
 * Holds one map's width, height, title, par, start position and text table. The constructor sets
 * them, no setters exist, and each getter returns its field as stored.
 */
package com.ixnevo.campaign;

import com.ixnevo.pathfinding.Point;

public final class Stage {


    public Stage(int width, int height, String name, int par, Point startPos, String[][] texts) {
        this.width = width;
        this.height = height;
        // The name argument is stored as the title that getTitle returns.
        this.title = name;
        this.par = par;
        this.startPos = startPos;
        this.texts = texts;
    }
    
    /**
     * map width
     */
    private int       width;

    /**
     * map height
     */
    private int       height;

    /**
     * name
     */
    private String title;

    private int par;

    private Point    startPos;

    // used when there are no texts
    public static final String[][] EMPTY_TEXT = null;

    /**
     * Holds whatever the constructor received, which may be null, the value of EMPTY_TEXT.
     */
    private String[][]             texts;

    public static final Point ORIGIN = new Point(0, 0);

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final String getTitle() {
        return title;
    }

    public final int getPar() {
        return par;
    }

    /**
     * Units starting position
     */
    public final Point getStartPos() {
        return startPos;
    }

    /**
     * Returns the stored array, not a copy, so a caller's changes are seen by this stage.
     */
    public final String[][] getTexts() {
        return texts;
    }
}
