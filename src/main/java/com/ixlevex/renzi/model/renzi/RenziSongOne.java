/*
 * Response wrapper extending DuduBase whose data payload is a single RenziSongDetail.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

public class RenziSongOne extends DuduBase
{
    RenziSongDetail data;

    public RenziSongDetail getData()
    {
        return data;
    }

    public void setData(RenziSongDetail data)
    {
        this.data = data;
    }
}
