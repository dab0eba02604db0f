/*
 * Thin wrapper over the "main" preferences; each call opens a fresh PrefHelper and reads or writes
 * one key, so nothing is cached between calls.
 */
package ru.pelvaFen.wallpapers.auto;

import android.content.Context;

import ru.pelvaFen.helpers.prefs.PrefHelper;

/**
 * The auto change settings in "main": whether it is on, whether it changes on unlock instead of
 * on a schedule or also with the screen locked, and the next change time (seconds).
 */
public class AutoWallpaperHelper {

    private static final String KEY_PREF_STORE = "main";

    public boolean isEnabled(Context context) {
        // Off unless saved. Unlike the other accessors, this one needs an instance.
        return new PrefHelper(context, KEY_PREF_STORE).getBoolean("auto_wall_enabled", false);
    }

    public static boolean getUnlockChangeWall(Context context) {
        // Both this flag and the lock flag read false until something saves them.
        return new PrefHelper(context, KEY_PREF_STORE).getBoolean("auto_wall_unlock", false);
    }

    public static boolean getLockChangeWall(Context context) {
        return new PrefHelper(context, KEY_PREF_STORE).getBoolean("auto_wall_lock", false);
    }

    public static long getNextChangeWall(Context context) {
        // 0 means no change time has been saved yet.
        return new PrefHelper(context, KEY_PREF_STORE).getLong("auto_wall_next", 0);
    }

    public static void setNextChangeWall(Context context, long next) {
        // Overwrites the previous time; callers should pass the same unit that getNextChangeWall
        // returns.
        new PrefHelper(context, KEY_PREF_STORE).saveLong("auto_wall_next", next);
    }
}
