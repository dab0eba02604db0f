package com.activeandroid;

import android.content.Context;

/** ActiveAndroid stand-in: opens the database and wraps its transactions. */
public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /**
     * Reads no manifest settings, unlike ActiveAndroid; tables appear lazily per model.
     */
    public static void initialize(Context context) {
        Cache.initialize(context);
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
