/*
 * Maps faction indexes to display names and colors through switch statements, and keeps two static
 * flags that decide whether neutral (2) is hostile to ally (0) or enemy (1). The flags are shared
 * by all callers, so a setter call changes later getRelation results everywhere.
 */
package com.ixnevo.campaign;

/**
 * Faction names, colors and relations.
 */
public final class Faction {

    /**
     * Only 0 and 1 have their own names; any other index, negatives included, is Neutral.
     */
    public static String getFactionName(final int index) {
        String type;

        switch (index) {
            case 0:
                type = "Ally";
                break;

            case 1:
                type = "Enemy";
                break;

            default:
                type = "Neutral";
                break;
        }

        return type;
    }

    /**
     * Sets the relation between the enemy (1)
     * and the neutral (2) factions.
     */
    public static void setEnemyNeutralHostile(final boolean hostile) {
        Faction.enemyNeutralHostile = hostile;
    }

    public static boolean isEnemyNeutralHostile() {
        return Faction.enemyNeutralHostile;
    }

    /**
     * Sets the relation between the ally (0)
     * and the neutral (2) factions.
     */
    public static void setAllyNeutralHostile(final boolean hostile) {
        Faction.allyNeutralHostile = hostile;
    }

    public static boolean isAllyNeutralHostile() {
        return Faction.allyNeutralHostile;
    }

    /**
     * Returns the relation between two factions.
     * 
     * @param faction
     * @param other
     * @return
     */
    public static boolean getRelation(final int faction, final int other) {
        // The table is rebuilt on each call so it reads the current flags. It is symmetric, so
        // getRelation(0, 2) equals getRelation(2, 0), and a faction is never hostile to itself.
        final boolean[][] relation = new boolean[][]{
            new boolean[]{ false, true, Faction.allyNeutralHostile },
            new boolean[]{ true, false, Faction.enemyNeutralHostile },
            new boolean[]{ Faction.allyNeutralHostile, Faction.enemyNeutralHostile, false }
        };

        // Indexes outside 0 to 2 throw ArrayIndexOutOfBoundsException instead of falling back to a
        // default.
        return relation[faction][other];
    }

    public static int getFactionColor(final int type) {
        int color;

        switch (type) {
            case 0:
                color = 8092646;
                break;

            case 1:
                color = 214589536;
                break;

            default:
                color = 13938696;
                break;
        }

        return color;
    }

    /**
     * Both flags start false, so neutral is hostile to neither side until a setter runs.
     */
    private static boolean enemyNeutralHostile = false;
    private static boolean allyNeutralHostile = false;

}
