package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * ActiveAndroid stand-in (the ORM is not served): holds the application context and the one
 * database, and makes each Model's table from its annotations the first time it is used.
 */
public final class Cache {
    public static final String DATABASE_NAME = "Application.db";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sCreated = new HashSet<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
        sCreated.clear();
        sHelper = new SQLiteOpenHelper(sContext, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized SQLiteDatabase openDatabase() {
        return sHelper.getWritableDatabase();
    }

    /** The database with the table of this model made, if it was not yet. */
    public static synchronized SQLiteDatabase openDatabase(Class<? extends Model> type) {
        SQLiteDatabase db = openDatabase();
        // Unlike ActiveAndroid, which creates all model tables when the database is made, this
        // stub creates each table on its first use.
        if (sCreated.add(type)) {
            db.execSQL(TableInfo.of(type).createSql());
        }
        return db;
    }
}
