package com.activeandroid.query;

import com.activeandroid.Model;

/** ActiveAndroid stand-in: DELETE FROM a model's table. */
public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
