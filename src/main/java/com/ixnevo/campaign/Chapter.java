package com.ixnevo.campaign;

import java.util.Enumeration;
import java.util.Vector;

public final class Chapter {

    /**
     * Constructor for the Chapter.
     * 
     * @param name
     *            The name of the chapter
     * @param key
     *            The chapter id
     * @param difficulty
     *            The difficulty level for the chapter
     * @param turnLimit
     *            The turn limit of the chapter
     * @param description
     *            The chapter description
     */
    public Chapter(final String name, final String key, final int difficulty, final int turnLimit, final String description) {

        this.name = name;
        this.key = key;
        this.difficulty = difficulty;
        this.turnLimit = turnLimit;
        this.units = new Vector();
        this.selectedIds = new Vector();
        this.status = 0;
        this.description = description;

    }

    /**
     * Marks every unit of the chapter
     * as not available.
     * 
     */
    public final void clearSelection() {

        // Clears only the availability flag; the selected ids are left as they are.
        for (final Enumeration e = this.units.elements(); e.hasMoreElements();) {
            final Unit component = (Unit) e.nextElement();
            component.available = false;
        }

    }

    /**
     * @param id
     *            If not duplicated it will add the id to the selectedIds
     */
    public final void addSelectedId(final byte id) {
        boolean found = false;

        // check for duplicate ids in the list
        for (final Enumeration en = this.selectedIds.elements(); en.hasMoreElements();) {
            final Byte cmpId = (Byte) en.nextElement();
            // if we found the same id
            if (cmpId.byteValue() == id) {
                found = true;
                break;
            }
        }

        // if not found add to to selectedIds
        if (!found) {
            selectedIds.addElement(new Byte(id));
        }
    }

    /**
     * Marks the units with the given id as available,
     * unless their status is 2.
     * 
     * @param cutId
     *            The unit id
     */
    public final void markAvailable(final int cutId) {

        for (final Enumeration e = this.units.elements(); e.hasMoreElements();) {

            final Unit component = (Unit) e.nextElement();
            // A unit with status 2 is skipped here; enableUnit has no such check.
            if (component.id == cutId && component.status != 2) {
                component.available = true;
            }

        }

    }

    /**
     * Adds a unit to the chapter.
     * 
     * @param parameters for adding unit
     *            
     */
    public final void addUnit(final int unitID, final int subID, final String unitName, final int level, final int status, final int x, final int y) {
        final Unit u = new Unit(unitID, subID, unitName, level, status, x, y);
        this.units.addElement(u);

    }

    /**
     * Get the units marked as available.
     * 
     * @return units A vector containing units
     */
    public final Vector getSelectedUnits() {
        // Returns a new vector each call; the units inside are shared, so changes to them show up
        // in the chapter.
        final Vector<Unit> selected = new Vector<>();
        final Enumeration<Unit> enumeration = units.elements();
        while (enumeration.hasMoreElements()) {
            final Unit unit = enumeration.nextElement();
            if (unit.available) {
                selected.addElement(unit);
            }
        }
        return selected;

    }

    /**
     * Marks all units with the given id as available.
     * 
     * @param cutId
     *            The unit id
     */
    public final void enableUnit(final int cutId) {
        final Enumeration<Unit> e = units.elements();
        while (e.hasMoreElements()) {

            final Unit unit = e.nextElement();
            // Every unit sharing the id is enabled, whatever its status.
            if (unit.id == cutId) {
                unit.available = true;
            }

        }

    }

    /**
     * get the selected ids
     * 
     * @return Vector A Vector containing Byte ids
     */
    public final Vector getIds() {
        // Returns the live vector, so callers that change it change the chapter's selection.
        return this.selectedIds;
    }

    /**
     * get the units that are not available yet but can be added:
     * units without parent, or units whose parent is available.
     * 
     * @param cutId
     *            Only 5007 collects units
     * @return Vector A Vector containing units
     */
    public final Vector getNodes(int cutId) {

        final Vector unit = new Vector();

        // A key of "prl", in any letter case, always takes the 5007 path whatever cutId was
        // passed.
        if (this.key.toLowerCase().equals("prl")) {
            cutId = 5007;

        }

        for (final Enumeration e = this.units.elements(); e.hasMoreElements();) {
            final Unit component = (Unit) e.nextElement();

            // For any other cutId the result is always empty.
            if (cutId == 5007) {

                // A parentId of 0 marks a root unit, which can be offered as soon as it is not yet
                // available.
                if (!component.available && component.parentId == 0) {

                    // add the parent
                    unit.addElement(component);

                } else if (!component.available) {

                    // if not available we'll
                    // add it when its parent is available.
                    for (final Enumeration de = this.units.elements(); de.hasMoreElements();) {
                        final Unit bunit = (Unit) de.nextElement();

                        if (bunit.available && component.parentId == bunit.id) {
                            unit.addElement(component);
                            break;
                        }
                    }

                }

            }

        }

        return unit;

    }

    /**
     * Removes all the selected ids.
     */
    public final void clearSelectedIds() {
        selectedIds.removeAllElements();

    }

    /** name of the chapter */
    public String name;
    /** chapter reference id */
    public String key;
    /** difficulty level */
    public int difficulty;
    /** turn limit */
    public int turnLimit;
    /**
     * Units in file order; searches return matches in that order.
     */
    private Vector units;
    /** indicate the selected units */
    protected Vector selectedIds;
    /** chapter status */
    public int status;
    /** description */
    public String description;
}
