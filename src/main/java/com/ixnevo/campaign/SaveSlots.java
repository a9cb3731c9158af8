package com.ixnevo.campaign;

import java.util.Calendar;

public final class SaveSlots {

    /**
     * Writes the result text of a slot.
     * The autosave slot (4) gets a fixed text,
     * other slots get the win number, the result and the date.
     * 
     * @param slot
     *            The slot number
     * @param win
     *            The result to save
     */
    public final void recordWin(final int slot, final int win) {

        // Slot 4 is the autosave: it gets a fixed text and the win counter is not changed.
        if (slot == 4) {
            this.slots[slot] = "autosave: Replay last scenario.";

        } else {
            // The counter goes up before it is formatted, so the first recorded win shows as #1.
            SaveSlots.winCount++;

            final Calendar calendar = Calendar.getInstance();
            int time = calendar.get(Calendar.MINUTE);
            String minutes = "" + time;

            // pad single-digit minutes with a leading zero
            // like: 9:05
            if (minutes.length() == 1) {
                time = calendar.get(Calendar.MINUTE);
                minutes = "" + time;
                minutes = "0" + minutes;
            } else {
                minutes = "" + time;
            }

            time = calendar.get(Calendar.YEAR);
            String year = "" + time;

            // we only want the two last year digits
            if (year.length() == 4) {
                year = year.substring(2);

            }

            String timeMode = "am";

            if (calendar.get(Calendar.AM_PM) != 0) {
                timeMode = "pm";

            }

            // Calendar.MONTH counts from 0, hence the +1; HOUR is the 12-hour field, so noon shows
            // as 0.
            this.slots[slot] = "#" + SaveSlots.winCount + " Won: " + win + "  " + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE) + "/" + year + "  " + calendar.get(Calendar.HOUR) + ":" + minutes + " " + timeMode;

        }

    }

    /**
     * Set the text on a generic slot
     * 
     * @param current
     *            slot
     * @param text
     *            string to put as name for a slot
     */
    public final void setSlotText(final int slot, final String text) {
        this.slots[slot] = text;
    }

    /**
     * @return total Total Won
     */
    public static int getWinCount() {
        return SaveSlots.winCount;
    }

    public static void setWinCount(final int count) {
        SaveSlots.winCount = count;
    }

    public final int getCurrentSlot() {
        return this.currentSlot;
    }

    /**
     * Display an empty as text
     * 
     * @param slot
     *            int to erase
     */
    public final void clearSlot(final int slot) {

        // Slot 4 gets its own placeholder; every other slot gets "<empty slot N>", numbered from
        // 1.
        if (slot == 4) {
            this.slots[slot] = "<autosave>";
        } else {
            this.slots[slot] = "<empty slot " + (slot + 1) + ">";

        }

    }

    /**
     * Find a non-occupied slot.
     * We will check if the slot contains
     * the substring "<empty"
     * 
     * Only slots 0 to 3 are checked.
     * 
     * @return int Slot number
     *         the first empty slot, otherwise the slot
     *         with the lowest win number
     */
    public final int findEmptySlot() {
        // Starting value is larger than any win number expected in the slots.
        int mins = 100000000;
        int slot = -1;

        for (int i = 0; i < 4; i++) {

            // the slot is empty text here
            if (this.slots[i].contains("<empty")) {
                return i;
            } else {

                // the slot text starts with '#' and the win number
                final String anArray[] = slots[i].substring(1).split(" ");
                final int min = Integer.decode(anArray[0]);

                // Strict comparison, so on equal win numbers the lowest slot index is returned.
                if (min < mins) {
                    mins = min;
                    slot = i;
                }

            }

        }

        return slot;

    }

    /**
     * Check if the slot is empty.
     * 
     * @param slot
     *            The slot number to check
     * @return true if the slot text starts with '<'
     *         false otherwise
     */
    public final boolean isSlotEmpty(final int slot) {
        // True for both placeholder forms written by clearSlot.
        return this.slots[slot].startsWith("<");

    }

    /**
     * Return the text of a slot
     * 
     * @param slot
     *            to display
     * @return
     *         string
     */
    public final String getSlotText(final int slot) {
        return this.slots[slot];
    }

    /**
     * Let's us save the current slot.
     * 
     * @param slot
     *            ignored when it is 4 or 5.
     */
    public final void setCurrentSlot(final int slot) {

        // autosave and suspend slots are not kept
        if (slot == 5 || slot == 4) {
            return;

        } else {
            this.currentSlot = slot;

        }

    }

    /** total number of wins   */
    private static int winCount     = 0;

    // slots 0 to 3 are save slots,
    // 4 is the autosave and 5 the suspend slot
    private String[]   slots       = new String[] { "<empty slot 1>", "<empty slot 2>", "<empty slot 3>", "<empty slot 4>", "autosave", "suspend"};

    private int        currentSlot = 0;

}
