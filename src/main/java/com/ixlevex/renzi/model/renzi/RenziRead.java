/*
 * Response wrapper extending DuduBase whose data payload is a single RenziReadEntry rather than a
 * list.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

public class RenziRead extends  DuduBase
{
    RenziReadEntry data;

    public RenziReadEntry getData()
    {
        return data;
    }

    public void setData(RenziReadEntry data)
    {
        this.data = data;
    }
}
