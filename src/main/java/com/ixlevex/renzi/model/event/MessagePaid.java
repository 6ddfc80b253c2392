package com.ixlevex.renzi.model.event;

/**
 * EventBus event with the WeChat pay result code: 0 paid, -1 error, -2 cancelled.
 */
public class MessagePaid
{
    public int errCode;

    public MessagePaid(int errCode)
    {
        this.errCode = errCode;
    }
}
