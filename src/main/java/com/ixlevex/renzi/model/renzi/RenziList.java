/*
 * Response wrapper extending DuduBase whose payload, bound from the JSON key data, is a list of
 * RenziListEntry.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

import java.util.List;

public class RenziList extends DuduBase
{
    List<RenziListEntry> data;

    public List<RenziListEntry> getData()
    {
        return data;
    }

    public void setData(List<RenziListEntry> data)
    {
        this.data = data;
    }
}
