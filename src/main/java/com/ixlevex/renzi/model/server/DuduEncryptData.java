package com.ixlevex.renzi.model.server;

/**
 * The encrypted payload: data is the scrambled text, ev the key digits ServerDataDao.decodeData reads.
 */
public class DuduEncryptData
{
    String data;
    String ev;

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public String getEv()
    {
        return ev;
    }

    public void setEv(String ev)
    {
        this.ev = ev;
    }
}
