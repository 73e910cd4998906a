package com.template.photo.keyboard;

import android.content.SharedPreferences;

/**
 * Saves preference edits without blocking the calling thread.
 */
public class SharedPreferencesCompat {

    /**
     * apply() writes to memory at once and to disk in the background; it returns nothing, so a
     * failed disk write goes unreported.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
