/*
 * Response wrapper extending DuduBase whose payload, bound from the JSON key data, is a list of
 * RenziPinyinEntry.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

import java.util.List;

public class RenziPinyinDetail extends DuduBase
{
    List<RenziPinyinEntry> data;

    public List<RenziPinyinEntry> getData()
    {
        return data;
    }

    public void setData(List<RenziPinyinEntry> data)
    {
        this.data = data;
    }
}
