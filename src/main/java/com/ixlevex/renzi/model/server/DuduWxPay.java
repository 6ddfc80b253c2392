/*
 * Plain holder for a pay order as the pay server returns it; every field is a String that is null
 * until set.
 */
package com.ixlevex.renzi.model.server;

/**
 * Pay server order, under the WeChat unified-order key names.
 */
public class DuduWxPay
{
    String out_trade_no;
    String appid;
    String mch_id;
    /**
     * In WeChat's unified order, prepay_id is what an in-app payment is started with, and code_url
     * is the link of a native-pay QR code.
     */
    String prepay_id;
    String nonce_str;
    /**
     * Kept as a String, so no numeric parsing happens here and the value passes on exactly as it
     * was received.
     */
    String timestamp;
    /**
     * Taken as given; nothing in this class computes or checks it.
     */
    String sign;
    String code_url;

    public String getOut_trade_no()
    {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no)
    {
        this.out_trade_no = out_trade_no;
    }

    public String getAppid()
    {
        return appid;
    }

    public void setAppid(String appid)
    {
        this.appid = appid;
    }

    public String getMch_id()
    {
        return mch_id;
    }

    public void setMch_id(String mch_id)
    {
        this.mch_id = mch_id;
    }

    public String getPrepay_id()
    {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id)
    {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str()
    {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str)
    {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }

    public String getSign()
    {
        return sign;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }

    public String getCode_url()
    {
        return code_url;
    }

    public void setCode_url(String code_url)
    {
        this.code_url = code_url;
    }
}
