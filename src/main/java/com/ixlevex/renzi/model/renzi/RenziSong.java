/*
 * Response wrapper extending DuduBase whose payload, bound from the JSON key data, is a list of
 * RenziSongEntry.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

import java.util.List;

public class RenziSong extends DuduBase
{
    List<RenziSongEntry> data;

    public List<RenziSongEntry> getData()
    {
        return data;
    }

    public void setData(List<RenziSongEntry> data)
    {
        this.data = data;
    }
}
