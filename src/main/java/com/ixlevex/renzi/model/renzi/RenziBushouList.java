/*
 * Response wrapper extending DuduBase whose payload is a list of RenziChapterBushou, bound from
 * the JSON key data.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

import java.util.List;

public class RenziBushouList extends DuduBase
{
    List<RenziChapterBushou> data;

    public List<RenziChapterBushou> getData()
    {
        return data;
    }

    public void setData(List<RenziChapterBushou> data)
    {
        this.data = data;
    }
}
