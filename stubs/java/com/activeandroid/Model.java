package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

/** ActiveAndroid stand-in: a row of the table its @Table names, with an Id column. */
public abstract class Model {
    private transient Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the row, or updates it once it has an id; returns the id. */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = Cache.openDatabase(getClass());
        if (mId == null) {
            mId = db.insert(info.name, null, info.values(this));
        } else {
            db.update(info.name, info.values(this), TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    /**
     * Unlike ActiveAndroid, it drops no cached entity and sends no change notification.
     */
    public final void delete() {
        Cache.openDatabase(getClass()).delete(TableInfo.of(getClass()).name, TableInfo.ID + " = ?",
                new String[]{String.valueOf(mId)});
        mId = null;
    }
}
