/*
 * Response wrapper extending DuduBase whose payload, bound from the JSON key data, is a list of
 * RenziIndexEntry.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

import java.util.List;

public class RenziIndex extends DuduBase
{
    List<RenziIndexEntry> data;

    public List<RenziIndexEntry> getData()
    {
        return data;
    }

    public void setData(List<RenziIndexEntry> data)
    {
        this.data = data;
    }
}
