/*
 * Reads and writes the logged-in user's name, auch and email in the user preferences, and a
 * non-empty auch is what marks someone as logged in. save writes the three values and then reloads
 * them through init into FonApplication.
 */
package ru.pelvaFen.net.entities;

import android.content.Context;
import android.text.TextUtils;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.helpers.prefs.PrefHelper;

/**
 * The logged-in user, kept in the "user" preferences.
 */
public class User {

    private static final String PREF = "user";

    private String name;
    private String auch;
    private String email;

    /** The saved user, or null when nobody is logged in. */
    public static User init(Context context) {
        PrefHelper prefHelper = new PrefHelper(context, PREF);
        // A missing or empty auch means logged out, whatever name or email remain stored.
        if (TextUtils.isEmpty(prefHelper.getString("auch", null))) {
            return null;
        }
        User user = new User();
        user.name = prefHelper.getString("name", "");
        user.auch = prefHelper.getString("auch", "");
        user.email = prefHelper.getString("email", "");
        return user;
    }

    /** Saves the user and makes it the app's current user (getCurrentUser). */
    public static void save(Context context, String name, String auch, String email) {
        PrefHelper prefHelper = new PrefHelper(context, PREF);
        prefHelper.saveString("name", name);
        prefHelper.saveString("auch", auch);
        prefHelper.saveString("email", email);
        // Without an application instance the values are still saved, and a later init reads them.
        if (FonApplication.getInstance() != null) {
            // apply has already updated memory, so init reads back the values just saved.
            FonApplication.getInstance().setUser(init(context));
        }
    }

    /** The saved auch, "" when logged out. */
    public static String getAuth(Context context) {
        return new PrefHelper(context, PREF).getString("auch", "");
    }

    public String getEmail() {
        return email;
    }

    public String getAuch() {
        return auch;
    }
}
