/*
 * Persists ad settings in the "ads" preferences and mirrors them into static FonApplication fields
 * that the rest of the app reads.
 */
package ru.pelvaFen.ui.helpers;

import android.app.Activity;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.helpers.prefs.PrefHelper;

/**
 * Ad settings. No ad SDK is built in: the banner is a placeholder view; this keeps the settings
 * the server sends.
 */
public class AdsHelper {

    /** Reads the banner ids and the show/stop settings saved from the server. */
    public static void fetchAdsId() {
        // Before anything is saved, the ids read as null and both counters read as 0.
        PrefHelper prefHelper = new PrefHelper(FonApplication.getInstance(), "ads");
        FonApplication.BANNER_CODE_LIST_ADS_ID = prefHelper.getString("list_id", null);
        FonApplication.BANNER_CODE_PREVIEW_ADS_ID = prefHelper.getString("preview_id", null);
        FonApplication.AD_SHOW = prefHelper.getInt("ad_show", 0);
        FonApplication.AD_STOP = prefHelper.getInt("ad_stop", 0);
    }

    /** Saves the server's ad settings; adMob names the list banner id. */
    public static void handleAdsSettings(Activity activity, String adMob, int adShow, int adStop) {
        PrefHelper prefHelper = new PrefHelper(activity, "ads");
        // Both banner keys receive the same adMob value.
        prefHelper.saveString("list_id", adMob);
        prefHelper.saveString("preview_id", adMob);
        prefHelper.saveInt("ad_show", adShow);
        prefHelper.saveInt("ad_stop", adStop);
        // The fields are reloaded from what was just stored, so the statics always match the
        // preferences after a save.
        fetchAdsId();
    }
}
