/*
 * Reads and writes app settings in the main preferences: a log-tracking flag, the screen size used
 * for searches, the developer link, and the last versionCode started. That last value tells
 * whether this is the first start after an update.
 */
package ru.pelvaFen.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import ru.pelvaFen.helpers.prefs.PrefHelper;

/**
 * App settings kept in the "main" preferences.
 */
public class SettingsPref {

    private static final String KEY_PREF_STORE = "main";

    public static boolean isTrackLog(Context context) {
        return new PrefHelper(context, KEY_PREF_STORE).getBoolean("track_log", false);
    }

    public static int getScreenWidthForSearch(Context context) {
        // Both search dimensions read 0 until they are saved.
        return new PrefHelper(context, KEY_PREF_STORE).getInt("search_width", 0);
    }

    public static int getScreenHeightForSearch(Context context) {
        return new PrefHelper(context, KEY_PREF_STORE).getInt("search_height", 0);
    }

    /**
     * True once for each new versionCode: the first call after an install or update stores that
     * version, so later calls return false.
     */
    public static boolean isFirstStartAfterUpdate(Context context) {
        int version;
        try {
            // versionCode is the deprecated int form, and it is compared with the value stored on
            // the previous first start.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup counts as not a first start, and nothing is stored.
            return false;
        }
        PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
        // The default of -1 makes a fresh install count as a first start; for example, version 42
        // against -1 returns true and stores 42.
        if (prefHelper.getInt("last_started_version", -1) == version) {
            return false;
        }
        prefHelper.saveInt("last_started_version", version);
        return true;
    }

    public static void saveDeveloperLink(Context context, String link) {
        new PrefHelper(context, KEY_PREF_STORE).saveString("developer_link", link);
    }
}
