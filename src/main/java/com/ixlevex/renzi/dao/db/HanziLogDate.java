/*
 * A holder for one day string and the list of items for that day. hanziLearnedList fills it with
 * that day's HanziLog rows.
 */
package com.ixlevex.renzi.dao.db;

import java.util.List;

public class HanziLogDate<T> {
    String myDate;
    List<T> list;

    public String getMyDate() {
        return myDate;
    }

    public void setMyDate(String myDate) {
        this.myDate = myDate;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
