/*
 * Persists the install id under "install_id" in the "main" preferences.
 */
package ru.pelvaFen.utils;

import android.content.Context;

import ru.pelvaFen.helpers.prefs.PrefHelper;

public class App {

    public static void saveInstallId(Context context, String id) {
        new PrefHelper(context, "main").saveString("install_id", id);
    }
}
