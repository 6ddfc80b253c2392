/*
 * Turns each remaining cursor row into a new instance of the given class, filling every declared
 * field from the column named as the field's lowercased name.
 */
package com.ixlevex.renzi.common;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DbUtils {
    public static <T> ArrayList<T> cursorToList(Cursor cur, Class<T> cls) {
        try {
            ArrayList<T> list = new ArrayList<>();
            Field[] fields = cls.getDeclaredFields();

            while (cur.moveToNext()) {
                // Requires an accessible no-argument constructor. Any exception here or in the
                // loop returns null rather than a partial list.
                T model = cls.newInstance();

                for (Field f : fields) {
                    f.setAccessible(true);
                    String fName = f.getName().toLowerCase();
                    Class<?> fCls = f.getType();
                    int index = cur.getColumnIndex(fName);
                    Object value = null;

                    // Only int, long, String and boolean fields are read from the cursor. A field
                    // of any other type is set to null.
                    switch (fCls.getSimpleName()) {
                        case "int":
                            value = cur.getInt(index);
                            break;
                        case "long":
                            value = cur.getLong(index);
                            break;
                        case "String":
                            value = cur.getString(index);
                            break;
                        case "boolean":
                            // Booleans are stored as integers, and any nonzero value becomes true.
                            value = cur.getInt(index) != 0;
                            break;
                    }

                    f.set(model, value);
                }
                list.add(model);
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
