/*
 * One titled group of the pinyin index with its RenziPinyinIndexRow rows; both fields are null
 * until set.
 */
package com.ixlevex.renzi.model.renzi;

import java.util.List;

public class RenziPinyinIndexEntry
{
    String title;
    List<RenziPinyinIndexRow> list;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public List<RenziPinyinIndexRow> getList()
    {
        return list;
    }

    public void setList(List<RenziPinyinIndexRow> list)
    {
        this.list = list;
    }
}
