/*
 * Response wrapper extending DuduBase whose data payload is a single RenziStoryDetail.
 */
package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.model.server.DuduBase;

public class RenziStoryOne extends DuduBase
{
    RenziStoryDetail data;

    public RenziStoryDetail getData()
    {
        return data;
    }

    public void setData(RenziStoryDetail data)
    {
        this.data = data;
    }
}
