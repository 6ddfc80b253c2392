/*
 * Response wrapper extending DuduBase whose payload, bound from the JSON key data, is a list of
 * RenziPinyinIndexEntry.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

import java.util.List;

public class RenziPinyinIndex extends DuduBase
{
    List<RenziPinyinIndexEntry> data;

    public List<RenziPinyinIndexEntry> getData()
    {
        return data;
    }

    public void setData(List<RenziPinyinIndexEntry> data)
    {
        this.data = data;
    }
}
