// Stands in for the LitePal library: a query built by LitePal.where and LitePal.order.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.Mapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private String[] conditions;
    private String orderBy;

    /** The first string is the where clause, the rest its ? arguments. */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> cls) {
        return find(cls, null);
    }

    /** Null when no row matches. */
    public <T> T findFirst(Class<T> cls) {
        List<T> list = find(cls, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> find(Class<T> cls, String limit) {
        String selection = conditions == null ? null : conditions[0];
        String[] args = conditions == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        List<T> list = new ArrayList<>();
        try (Cursor c = LitePal.getDatabase().query(Mapper.table(cls), null, selection, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                list.add(Mapper.load(c, cls));
            }
        }
        return list;
    }
}
