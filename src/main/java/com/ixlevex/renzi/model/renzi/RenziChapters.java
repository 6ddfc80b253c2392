/*
 * Response wrapper extending DuduBase whose payload, bound from the JSON key data, is a list of
 * RenziChapter.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

import java.util.List;

public class RenziChapters extends DuduBase
{
    List<RenziChapter> data;

    public List<RenziChapter> getData()
    {
        return data;
    }

    public void setData(List<RenziChapter> data)
    {
        this.data = data;
    }
}
