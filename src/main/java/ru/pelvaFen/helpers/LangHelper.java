/*
 * Reads the saved language code from the main preferences and falls back to the caller's value
 * when the code is missing or empty.
 */
package ru.pelvaFen.helpers;

import android.content.Context;
import android.text.TextUtils;

import ru.pelvaFen.helpers.prefs.PrefHelper;

public class LangHelper {

    /**
     * The language saved by FonApplication.changeLang, else the fallback.
     */
    public static String getLang(Context context, String fallback) {
        String lang = new PrefHelper(context, "main").getString("lang", null);
        return TextUtils.isEmpty(lang) ? fallback : lang;
    }
}
