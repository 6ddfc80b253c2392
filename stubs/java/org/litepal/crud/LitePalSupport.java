// Stands in for the LitePal library: the base of stored classes, saved by their long id field.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    /** Inserts the row and fills id, or updates the row of a non-zero id. */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = Mapper.table(getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : Mapper.fields(getClass())) {
                String column = f.getName().toLowerCase();
                if (column.equals("id")) {
                    idField = f;
                } else {
                    Mapper.put(values, column, f.get(this));
                }
            }
            long id = idField.getLong(this);
            if (id > 0) {
                return db.update(table, values, "id=?", new String[]{String.valueOf(id)}) > 0;
            }
            id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            idField.setLong(this, id);
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Deletes the row of this object's id; returns the rows deleted. */
    public int delete() {
        for (Field f : Mapper.fields(getClass())) {
            if (f.getName().equalsIgnoreCase("id")) {
                try {
                    return LitePal.getDatabase().delete(Mapper.table(getClass()), "id=?",
                            new String[]{String.valueOf(f.getLong(this))});
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return 0;
    }
}
