package com.ixlevex.renzi.model.server;

/**
 * Envelope keys every server response carries; each subclass adds its own typed data.
 */
public class DuduBase
{
    Integer code;
    String msg;
    Long time;

    public Integer getCode()
    {
        return code;
    }

    public void setCode(Integer code)
    {
        this.code = code;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public Long getTime()
    {
        return time;
    }

    public void setTime(Long time)
    {
        this.time = time;
    }
}
