/*
 * Server response whose data is the list of DuduListEntry books.
 */
package com.ixlevex.renzi.model.server;

import java.util.List;

public class DuduList extends DuduBase
{
    List<DuduListEntry> data;

    public List<DuduListEntry> getData()
    {
        return data;
    }

    public void setData(List<DuduListEntry> data)
    {
        this.data = data;
    }
}
