// Stands in for the LitePal library: queries, raw SQL and the database set up from assets/litepal.xml.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.Mapper;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens the database named and versioned in assets/litepal.xml, and opens it again when the
 * application context changes; where and order each start a new FluentQuery.
 */
public class LitePal {
    private static Context openedFor;
    private static SQLiteOpenHelper helper;

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /** The first string is the SQL, the rest its ? arguments. The caller closes the cursor. */
    public static Cursor findBySQL(String... sql) {
        return getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    /** Opens dbname.db of litepal.xml (again when the application context changes), creating the mapped tables. */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (helper == null || openedFor != context) {
            if (helper != null) {
                helper.close();
            }
            String name = "litepal";
            int version = 1;
            List<String> classes = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    if (p.getName().equals("dbname")) name = p.getAttributeValue(null, "value");
                    if (p.getName().equals("version")) version = Integer.parseInt(p.getAttributeValue(null, "value"));
                    if (p.getName().equals("mapping")) classes.add(p.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                throw new RuntimeException("litepal.xml", e);
            }
            helper = new SQLiteOpenHelper(context, name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onUpgrade(db, 0, 0);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Creation and upgrade both only create missing tables, so unlike LitePal an
                    // upgrade never adds columns to an existing table.
                    for (String c : classes) {
                        try {
                            db.execSQL(Mapper.createTable(Class.forName(c)));
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            };
            openedFor = context;
        }
        return helper.getWritableDatabase();
    }
}
