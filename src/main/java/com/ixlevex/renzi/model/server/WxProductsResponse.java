/*
 * Server response whose data holds the WxProducts options.
 */
package com.ixlevex.renzi.model.server;

public class WxProductsResponse extends DuduBase
{
    WxProducts data;

    public WxProducts getData()
    {
        return data;
    }

    public void setData(WxProducts data)
    {
        this.data = data;
    }
}
