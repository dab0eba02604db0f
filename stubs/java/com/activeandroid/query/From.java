package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/** ActiveAndroid stand-in: the FROM part of a select or delete, with its WHERE and ORDER BY. */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private Object[] mArgs = new Object[0];
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        mArgs = Args.concat(mArgs, args);
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = Cache.openDatabase(mType);
        String table = TableInfo.of(mType).name;
        List<T> result = new ArrayList<>();
        if (mDelete) {
            db.delete(table, mWhere, Args.of(mArgs));
            // A delete returns an empty list here; ActiveAndroid's execute returns null after a
            // delete.
            return result;
        }
        try (Cursor cursor = db.query(table, null, mWhere, Args.of(mArgs), null, null, mOrderBy)) {
            while (cursor.moveToNext()) {
                T model = (T) mType.getDeclaredConstructor().newInstance();
                TableInfo.of(mType).load(model, cursor);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        // Every matching row is read and the first kept; ActiveAndroid adds LIMIT 1 first.
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }
}
