// Stands in for the LitePal library: maps a class to its table (lower-cased class name) and fields to columns.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Maps a class to a table named by its lower-cased simple name, and maps each non-static field of
 * a string, number, boolean or Date type, up to LitePalSupport, to a lower-cased column; every
 * table gets an autoincrement id key, Dates are stored as epoch milliseconds and booleans as 0 or
 * 1.
 */
public class Mapper {

    public static String table(Class<?> cls) {
        return cls.getSimpleName().toLowerCase();
    }

    /** Non-static fields of a stored type, from cls up to LitePalSupport. */
    public static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "text";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "real";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "integer";
        }
        return null;
    }

    public static String createTable(Class<?> cls) {
        StringBuilder sql = new StringBuilder("create table if not exists " + table(cls)
                + " (id integer primary key autoincrement");
        for (Field f : fields(cls)) {
            String column = f.getName().toLowerCase();
            if (!column.equals("id")) {
                sql.append(", ").append(column).append(' ').append(sqlType(f.getType()));
            }
        }
        return sql.append(')').toString();
    }

    static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Date) {
            values.put(column, ((Date) v).getTime());
        } else if (v instanceof Boolean) {
            values.put(column, (Boolean) v ? 1 : 0);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(column, ((Number) v).longValue());
        } else {
            values.put(column, (String) v);
        }
    }

    /** One object from the cursor's current row; a NULL leaves a primitive field at its default. */
    public static <T> T load(Cursor c, Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T obj = constructor.newInstance();
            for (Field f : fields(cls)) {
                int i = c.getColumnIndex(f.getName().toLowerCase());
                if (i < 0 || c.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                Object v;
                if (t == String.class) {
                    v = c.getString(i);
                } else if (t == Date.class) {
                    v = new Date(c.getLong(i));
                } else if (t == int.class || t == Integer.class) {
                    v = c.getInt(i);
                } else if (t == long.class || t == Long.class) {
                    v = c.getLong(i);
                } else if (t == boolean.class || t == Boolean.class) {
                    v = c.getInt(i) != 0;
                } else if (t == double.class || t == Double.class) {
                    v = c.getDouble(i);
                } else {
                    v = c.getFloat(i);
                }
                f.set(obj, v);
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
