/*
 * Response wrapper extending DuduBase whose payload, bound from the JSON key data, is a list of
 * RenziLevelEntry.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

import java.util.List;

public class RenziLevel extends DuduBase
{
    List<RenziLevelEntry> data;

    public List<RenziLevelEntry> getData()
    {
        return data;
    }

    public void setData(List<RenziLevelEntry> data)
    {
        this.data = data;
    }
}
