package com.activeandroid.query;

import com.activeandroid.Model;

/** ActiveAndroid stand-in: SELECT * FROM a model's table. */
public final class Select {
    /**
     * Always SELECT *; ActiveAndroid's Select can also name columns.
     */
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
