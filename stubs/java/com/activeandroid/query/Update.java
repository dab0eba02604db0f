package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/** ActiveAndroid stand-in: UPDATE a model's table SET ... WHERE ..., values bound as parameters. */
public final class Update {
    private final Class<? extends Model> mType;
    private String mSet;
    private Object[] mSetArgs = new Object[0];
    private String mWhere;
    private Object[] mWhereArgs = new Object[0];

    public Update(Class<? extends Model> type) {
        mType = type;
    }

    /**
     * Returns this Update; ActiveAndroid returns a Set object holding where and execute.
     */
    public Update set(String set, Object... args) {
        mSet = set;
        mSetArgs = args;
        return this;
    }

    public Update where(String where, Object... args) {
        mWhere = where;
        mWhereArgs = args;
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + TableInfo.of(mType).name + " SET " + mSet + (mWhere != null ? " WHERE " + mWhere : "");
        Cache.openDatabase(mType).execSQL(sql, Args.of(Args.concat(mSetArgs, mWhereArgs)));
    }
}
