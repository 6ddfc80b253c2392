/*
 * Response wrapper extending DuduBase whose payload, bound from the JSON key data, is a list of
 * RenziStoryEntry.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

import java.util.List;

public class RenziStories extends DuduBase
{
    List<RenziStoryEntry> data;

    public List<RenziStoryEntry> getData()
    {
        return data;
    }

    public void setData(List<RenziStoryEntry> data)
    {
        this.data = data;
    }
}
