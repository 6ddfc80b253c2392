package com.ixlevex.renzi.model.server;

/**
 * Pay server order state; code is the redeem code of a paid order.
 */
public class DuduWxOrder
{
    Boolean paid;
    String code;

    public Boolean getPaid()
    {
        return paid;
    }

    public void setPaid(Boolean paid)
    {
        this.paid = paid;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }
}
