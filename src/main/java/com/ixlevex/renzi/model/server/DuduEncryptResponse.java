/*
 * Server response whose data holds the encrypted DuduEncryptData payload.
 */
package com.ixlevex.renzi.model.server;

public class DuduEncryptResponse extends DuduBase
{
    DuduEncryptData data;

    public DuduEncryptData getData()
    {
        return data;
    }

    public void setData(DuduEncryptData data)
    {
        this.data = data;
    }
}
