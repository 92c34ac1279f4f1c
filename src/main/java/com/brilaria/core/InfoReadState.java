package com.brilaria.core;

import android.content.SharedPreferences;

/**
 * Persists read-status data for info items using SharedPreferences.
 */
public final class InfoReadState {

    /** Owning application state. */
    private AppState owner;

    /** SharedPreferences file name. */
    private String prefsName;

    /** Number of stored entries ({@code allinfolen}). */
    private int allInfoLen;

    /** Stored read entries, one per {@code readid<i>} key. */
    public int[] readIds;

    /**
     * Creates a new {@code InfoReadState} backed by the given application state.
     *
     * @param owner the parent {@link AppState} that provides the application context
     */
    public InfoReadState(AppState owner) {
        this.owner = owner;
        this.prefsName = "INFOSTATE129";
        this.allInfoLen = 0;
        this.readIds = null;
    }

    /**
     * Loads the read-status array from SharedPreferences.
     *
     * <p>Reads {@code allinfolen} first, allocates {@link #readIds}, then reads
     * {@code readid<i>} for each index.
     */
    public final void load() {
        SharedPreferences prefs = owner.context.getSharedPreferences(prefsName, 0);
        allInfoLen = prefs.getInt("allinfolen", 0);
        // Always allocated, so readIds is non-null after load, with length 0 when nothing is
        // stored.
        readIds = new int[allInfoLen];
        if (allInfoLen != 0) {
            for (int i = 0; i < allInfoLen; i++) {
                // An index with no stored value reads as 0.
                readIds[i] = prefs.getInt("readid" + i, 0);
            }
        }
    }

    /**
     * Persists the current read-status array to SharedPreferences.
     *
     * <p>Writes {@code allinfolen} then {@code readid<i> = readIds[i]} for each index.
     */
    public final void save() {
        if (readIds != null) {
            allInfoLen = readIds.length;
        }
        SharedPreferences prefs = owner.context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("allinfolen", allInfoLen);
        // readid keys beyond the new length are left in the file; load ignores them because it
        // stops at allinfolen.
        for (int i = 0; i < allInfoLen; i++) {
            editor.putInt("readid" + i, readIds[i]);
        }
        editor.commit();
    }
}
