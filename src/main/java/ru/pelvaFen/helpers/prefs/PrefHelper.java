/*
 * Wraps one private SharedPreferences file, named by the caller, with typed save and get pairs.
 * Saves use apply, so they reach memory at once and disk later, and a get right after a save
 * already sees the new value.
 */
package ru.pelvaFen.helpers.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file. Each getter returns the given default until its key is saved.
 */
public class PrefHelper {

    private final SharedPreferences mPreferences;

    public PrefHelper(Context context, String file) {
        // MODE_PRIVATE keeps the file readable by this app only.
        mPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        // A null value removes the key, so later gets return their default.
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        // Reading a key that was saved with another type throws ClassCastException.
        return mPreferences.getInt(key, defValue);
    }

    public void saveLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }
}
