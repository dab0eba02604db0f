/*
 * Saves and reads app settings as named entries in one preference store called "main", through
 * PrefHelper. Each setter creates a fresh PrefHelper and writes one key, and the matching getter
 * creates another and returns the stored value, or a fixed default when nothing has been saved
 * yet. A setter and its getter share state only through that store, so the value a setter saves is
 * what the getter with the same key returns. getResolution is the one method that touches no
 * storage: it maps a quality level to a string.
 */
package ru.pelvaFen.ui.settings;

import android.content.Context;

import ru.pelvaFen.helpers.prefs.PrefHelper;

public class SettingsHelper {

  /**
   * These string values are the keys under which settings are persisted. Changing one makes the
   * values already saved unreachable, and its getter falls back to the default.
   */
  private static final String SAVE_WALL = "SaveWALL";
  private static final String AUTODOUBLE = "AutoDouble";
  private static final String STATE_HRATE = "hrate";
  private static final String STATE_VIEWRATE = "viewrate";

  private static final String STATE_INSTALL = "install_wallpaper";
  private static final String STATE_INSTALL_AUTO = "install_auto_wall";
  private static final String STATE_DOUBLE_AUTO = "double_auto_wallpaper";

  private static final String QUALITY = "quality_wallpaper";

  private static final String STATE_SIMPLIFIED = "simplified";

  private static final String STATE_SHAKE = "shake";

  private static final String STATE_SCROLL_BAR = "scrollbar";
  private static final String STATE_SYNC_FAV = "sync_fav";
  private static final String STATE_SLIDE_SHOW = "slide_show_timer";

  private static final String STATE_VERSION_UPDATE = "version_update";
  private static final String STATE_VERSION_CLICK_UPDATE = "version_click_update";

  private static final String SNOTE = "snote"; // звук уведомлений
  private static final String VNOTE = "vnote"; // вибро уведомления

  /**
   * Every accessor uses this store name, so all of them read and write the same set of values.
   */
  private static final String KEY_PREF_STORE = "main";

  /**
   * Stored as an int; getSyncFavMode returns 0 when nothing has been saved.
   */
  public static void saveSyncFavMode(Context context, int status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveInt(STATE_SYNC_FAV, status);
  }

  public static int getSyncFavMode(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getInt(STATE_SYNC_FAV, 0);
  }

  /**
   * Both version flags default to false, so isNewVersion reports false until
   * setNewVersion(context, true) has been called.
   */
  public static void setNewVersion(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(STATE_VERSION_UPDATE, status);
  }

  public static boolean isNewVersion(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getBoolean(STATE_VERSION_UPDATE, false);
  }

  public static void setClickNewVersion(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(STATE_VERSION_CLICK_UPDATE, status);
  }

  public static boolean isClickNewVersion(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getBoolean(STATE_VERSION_CLICK_UPDATE, false);
  }

  public static void saveSoundNote(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(SNOTE, status);
  }

  public static boolean isSoundNote(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getBoolean(SNOTE, true); // по умолчанию true
  }

  public static void saveVibroNote(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(VNOTE, status);
  }

  public static boolean isVibroNote(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getBoolean(VNOTE, false); // по умолчанию false
  }

  public static void saveQualityWallpaper(Context context, int status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveInt(QUALITY, status);
  }

  /**
   * Returns the quality level, defaulting to 1.
   */
  public static int getQualityWallpaper(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    // With the default of 1, getResolution returns null, because only levels 2 to 6 are mapped.
    return prefHelper.getInt(QUALITY, 1);
  }

  /**
   * Maps a quality level to a string, for example 4 to "1440" and 2 to "1024". Callers must handle
   * null for any level outside 2 to 6, including 0, 1 and negative values.
   */
  public static String getResolution(int quality) {
    switch (quality) {
      case 6:
        return "1900";
      case 5:
        return "1600";
      case 4:
        return "1440";
      case 3:
        return "1280";
      case 2:
        return "1024";
      default:
        return null;
    }
  }

  public static void saveSaveFile(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(SAVE_WALL, status);
  }

  public static boolean isSaveFile(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getBoolean(SAVE_WALL, true); // по умолчанию true
  }

  public static void saveAutoDouble(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(AUTODOUBLE, status);
  }

  /**
   * Like the rate flags and simplified mode, this flag defaults to false, so only an explicit
   * saveAutoDouble(context, true) turns it on.
   */
  public static boolean isAutoDouble(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getBoolean(AUTODOUBLE, false);
  }

  public static void saveHRate(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(STATE_HRATE, status);
  }

  public static boolean isHRate(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getBoolean(STATE_HRATE, false);
  }

  public static void saveViewRate(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(STATE_VIEWRATE, status);
  }

  public static boolean isViewRate(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getBoolean(STATE_VIEWRATE, false);
  }

  /**
   * This class only reads the three install counters and has no setters for them; each returns 0
   * until a value exists under its key.
   */
  public static int getInstallAutoWallpaper(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getInt(STATE_INSTALL_AUTO, 0);
  }

  public static int getDoubleAutoWallpaper(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getInt(STATE_DOUBLE_AUTO, 0);
  }

  public static int getInstallWallpaper(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getInt(STATE_INSTALL, 0);
  }

  public static void saveSimplifiedMode(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(STATE_SIMPLIFIED, status);
  }

  public static boolean isSimplifiedMode(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getBoolean(STATE_SIMPLIFIED, false);
  }

  public static void saveShakeMode(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(STATE_SHAKE, status);
  }

  public static boolean isShakeMode(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    // Shake mode and the scrollbar both default to true, so they read as on until the user turns
    // them off.
    return prefHelper.getBoolean(STATE_SHAKE, true);
  }

  public static void setShowScrollbar(Context context, boolean status) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveBoolean(STATE_SCROLL_BAR, status);
  }

  public static boolean isShowScrollBar(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getBoolean(STATE_SCROLL_BAR, true);
  }

  /**
   * The timer is stored as given, with no range check. getSlideShowTimer returns 3 when nothing
   * has been saved.
   */
  public static void setSlideShowTimer(Context context, int timer) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    prefHelper.saveInt(STATE_SLIDE_SHOW, timer);
  }

  public static int getSlideShowTimer(Context context) {
    PrefHelper prefHelper = new PrefHelper(context, KEY_PREF_STORE);
    return prefHelper.getInt(STATE_SLIDE_SHOW, 3);
  }
}
