package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/** ActiveAndroid stand-in: a Model's table name and its annotated fields, read by reflection. */
public final class TableInfo {
    static final String ID = "Id";
    private static final Map<Class<?>, TableInfo> INFOS = new LinkedHashMap<>();

    public final String name;
    final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<?> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            sql.append(", ").append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                Object value = column.getValue().get(model);
                String key = column.getKey();
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof Boolean) {
                    values.put(key, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(key, value instanceof Double || value instanceof Float
                            ? (Double) ((Number) value).doubleValue() : (Long) ((Number) value).longValue());
                } else {
                    // Any other value, a related Model or a byte array included, is stored as its
                    // toString() text; ActiveAndroid stores a Model as its id and a byte array as
                    // a blob.
                    values.put(key, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public void load(Model model, Cursor cursor) {
        try {
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                int index = cursor.getColumnIndex(column.getKey());
                if (index < 0) {
                    continue;
                }
                Field field = column.getValue();
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                }
            }
            model.setId(cursor.getLong(cursor.getColumnIndex(ID)));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
