/*
 * Records in the rate preferences how often each event kind happened and whether the app crashed
 * or was rated. It opens the preferences through a PrefHelper on ActiveAndroid's Cache context.
 */
package ru.pelvaFen.helpers;

import com.activeandroid.Cache;

import ru.pelvaFen.helpers.prefs.PrefHelper;

/**
 * Counters and flags that decide when to ask for a rating, kept in the "rate" preferences.
 */
public class RateAppHelper {

    private static PrefHelper pref() {
        return new PrefHelper(Cache.getContext(), "rate");
    }

    /** Counts one more event of this kind. */
    public static void logEvent(int event) {
        PrefHelper prefHelper = pref();
        // Each kind has its own key made of event_ plus the number; for example, the first
        // logEvent(3) takes event_3 from 0 to 1.
        prefHelper.saveInt("event_" + event, prefHelper.getInt("event_" + event, 0) + 1);
    }

    /** Marks that the app crashed. */
    public static void setWasError() {
        pref().saveBoolean("was_error", true);
    }

    /** Marks that the app was not rated yet, so the rating may be asked for. */
    public static void setWasntRate() {
        pref().saveBoolean("was_rate", false);
    }
}
