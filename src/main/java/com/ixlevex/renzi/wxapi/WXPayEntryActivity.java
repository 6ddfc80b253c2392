/*
 * Receives WeChat pay callbacks. Both the launch intent and any later intent go to the WeChat API,
 * which calls onResp with the result; onResp posts the result code on the default EventBus and
 * closes the screen.
 */
package com.ixlevex.renzi.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlevex.renzi.model.event.MessagePaid;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers the pay result here; it is handed to WxBuyActivity as a MessagePaid.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    // The app id WxBuyActivity registers.
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent only reaches an instance that has already been created, so api is set before
        // it is used there.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery rather than the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // post is not sticky: only subscribers registered at this moment receive the MessagePaid.
        EventBus.getDefault().post(new MessagePaid(resp.errCode));
        finish();
    }
}
