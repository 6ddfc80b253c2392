/*
 * Redeem-code response: DuduBase's envelope with a nested Data holding the server's message, a
 * success flag and the expiry time.
 */
package com.ixlevex.renzi.model.server;

/**
 * Redeem-code answer: success 1 when accepted, expireTime in epoch seconds.
 */
public class DuduCode extends DuduBase
{
    Data data;

    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    public static class Data
    {
        String message;
        /**
         * Boxed, so compare with Integer.valueOf(1).equals(success), or check for null before
         * unboxing.
         */
        Integer success;
        /**
         * In seconds, so multiply by 1000L before comparing with System.currentTimeMillis();
         * BooksTest.member divides by 1000 when it stores tryProExpire.
         */
        Integer expireTime;

        public String getMessage()
        {
            return message;
        }

        public void setMessage(String message)
        {
            this.message = message;
        }

        public Integer getSuccess()
        {
            return success;
        }

        public void setSuccess(Integer success)
        {
            this.success = success;
        }

        public Integer getExpireTime()
        {
            return expireTime;
        }

        public void setExpireTime(Integer expireTime)
        {
            this.expireTime = expireTime;
        }
    }
}
