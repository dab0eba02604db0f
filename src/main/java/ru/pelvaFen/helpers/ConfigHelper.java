/*
 * Answers build questions with fixed values for this build: not PRO, market google, and all menus
 * shown. It also stores the server's config strings in the main preferences. The isShow checks are
 * derived from those strings, and a feature is offered when its stored string is non-empty.
 * Preferences are opened through Cache.getContext, so ActiveAndroid must be initialised before any
 * stored value is read or written.
 */
package ru.pelvaFen.helpers;

import android.text.TextUtils;

import com.activeandroid.Cache;

import ru.pelvaFen.helpers.prefs.PrefHelper;

/**
 * Build facts of this version and the config the server sends, stored in "main".
 */
public class ConfigHelper {

    private static final String MARKET = "google";

    /**
     * A new PrefHelper is made per call; getSharedPreferences returns the same instance for the
     * same name, so each call sees the writes of the others.
     */
    private static PrefHelper pref() {
        return new PrefHelper(Cache.getContext(), "main");
    }

    public static boolean isProVersion() {
        return false;
    }

    public static String getMarket() {
        return MARKET;
    }

    public static boolean isEnableSettingsMenu() {
        return true;
    }

    public static boolean isShowPremiumItemMenu() {
        return true;
    }

    public static boolean isShowAutoChange() {
        return true;
    }

    public static void setPro(String pro) {
        pref().saveString("config_pro", pro);
    }

    public static String getPro() {
        return pref().getString("config_pro", null);
    }

    /**
     * In the code shown, this value is read back only by isShowSubscribe.
     */
    public static void setAds(String ads) {
        pref().saveString("config_ads", ads);
    }

    public static void setAppRequest(String app) {
        pref().saveString("config_app", app);
    }

    public static String getAppRequest() {
        return pref().getString("config_app", null);
    }

    public static void setNewAppRequest(String newApp) {
        pref().saveString("config_new_app", newApp);
    }

    /** The server offers the PRO version when it sent a pro config. */
    public static boolean isShowPRO() {
        // An empty string stored by setPro counts the same as none, e.g. setPro("") makes this
        // false.
        return !TextUtils.isEmpty(getPro());
    }

    /** The server offers the subscription when it sent an ads config. */
    public static boolean isShowSubscribe() {
        return !TextUtils.isEmpty(pref().getString("config_ads", null));
    }
}
