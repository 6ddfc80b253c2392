/*
 * Runs a purchase screen that fetches product offers from the server, reveals the enabled buy
 * buttons, and starts payment either through the installed WeChat app or through a QR code shown
 * in an overlay. Both payment paths store the server's order number in DuduConfig under
 * "lastOutTradeNo". The order is then polled with wxOrder until it reports paid, retrying every
 * recheckMs while the shared checkTimes counter stays within checkTimesMax. A paid order's code of
 * at least 10 characters is saved and redeemed with useCode, and on success codeDone records the
 * trial-pro values and closes the screen. Network callbacks decode the body and post to the main
 * looper before touching views, and every step reuses the single progressDialog field.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.ZxingUtils;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.event.MessagePaid;
import com.ixlevex.renzi.model.server.DuduCode;
import com.ixlevex.renzi.model.server.DuduWxOrder;
import com.ixlevex.renzi.model.server.DuduWxPay;
import com.ixlevex.renzi.model.server.WxProducts;
import com.ixlevex.renzi.model.server.WxProductsResponse;
import com.sevenheaven.segmentcontrol.SegmentControl;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxBuyActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    /**
     * Attempt counter shared by checkOrder, checkOrderSuccess, orderResult and orderSuccessResult,
     * and raised on every failed or unpaid check. From 0 with a max of 3, the fourth failure makes
     * it 4 > 3 and stops the retries, so at most four attempts run. Only the QR check button
     * resets it.
     */
    int checkTimes = 0;
    int checkTimesMax = 3;
    /**
     * Delay in milliseconds before each retried order check.
     */
    int recheckMs = 1000;

    private IWXAPI api;
    private Button year3Btn;
    private Button yearBtn;
    private Button monthBtn;
    private TextView historyText;
    private TextView detailText;
    private View qrLayout;

    /**
     * 1 selects the QR path in wxBuy and any other value the in-app path. It follows the segment
     * index, or is forced to 1 when WeChat is not installed.
     */
    private int payMode = 0;
    /**
     * Cleared once onMessagePaid starts its own check, so onResume stops launching the silent
     * check.
     */
    private boolean payCheckNeed = true;
    /**
     * Order being polled. It stays null until doWxBuy, doQrBuy or onResume sets it, and
     * onMessagePaid ignores results while it is null.
     */
    private String lastOutTradeNo;

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.wx_buy);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Created without an app id. The id is registered just before each request in doWxBuy.
        api = WXAPIFactory.createWXAPI(WxBuyActivity.this, null);

        year3Btn = (Button) findViewById(R.id.year3_button);
        year3Btn.setOnClickListener(v -> wxBuy("swrz", "year3"));
        // All three buttons start hidden, and showProducts reveals only those the server enables.
        year3Btn.setVisibility(View.GONE);

        yearBtn = (Button) findViewById(R.id.year_button);
        yearBtn.setOnClickListener(v -> wxBuy("swrz", "year"));
        yearBtn.setVisibility(View.GONE);

        monthBtn = (Button) findViewById(R.id.month_button);
        monthBtn.setOnClickListener(v -> wxBuy("swrz", "month"));
        monthBtn.setVisibility(View.GONE);

        qrLayout = (View) findViewById(R.id.qr_layout);
        qrLayout.setVisibility(View.GONE);

        // The local variable is assigned to the field so showProducts can fill it later.
        TextView detailText = (TextView) findViewById(R.id.app_textView);
        detailText.setText("");
        this.detailText = detailText;

        SegmentControl segmentControl = (SegmentControl) findViewById(R.id.segment_control);
        // Without WeChat the selector is hidden and QR mode is forced. Otherwise the tapped
        // segment index becomes payMode directly.
        if (!api.isWXAppInstalled()) {
            segmentControl.setVisibility(View.GONE);
            payMode = 1;
        } else {
            segmentControl.setOnSegmentControlClickListener(newSelectedIndex -> payMode = newSelectedIndex);
        }

        // History is rebuilt from values persisted by earlier purchases. For example, a stored
        // state of "checking" adds the contact-support hint, while "done" appends the completed
        // mark.
        String outTradeNo = DuduConfig.getString(this, "lastOutTradeNo");
        String historyMessage = "";
        if (outTradeNo != null) {
            historyMessage = "你的购买订单号： " + outTradeNo;

            String state = DuduConfig.getString(this, "lastOutTradeNoState");
            if ("done".equalsIgnoreCase(state)) {
                historyMessage = historyMessage + " 已完成";
            } else {
                historyMessage = historyMessage + "\n订单如未升级成功，联系客服处理";
            }
            historyMessage = historyMessage + "\n";
        }

        String outTradeNoCode = DuduConfig.getString(this, "lastOutTradeNoCode");
        // Applies the same minimum length as checkCode, which is the only place that saves this
        // key.
        if (outTradeNoCode != null && outTradeNoCode.length() >= 10) {
            historyMessage = historyMessage + "你的兑换码： " +outTradeNoCode + "\n";
        }

        historyText = (TextView) findViewById(R.id.wx_history);
        historyText.setText(historyMessage);

        Button backButton = (Button) findViewById(R.id.back_button);
        // With the QR overlay open, back only closes it, and a second press finishes the screen.
        backButton.setOnClickListener(v -> {
            if(qrLayout.getVisibility() == View.VISIBLE){
                qrLayout.setVisibility(View.GONE);
            }else{
                finish();
            }
        });

        loadProducts();

        // 注册回调广播
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including right after onCreate. If an earlier order is stored and
        // no paid message has arrived, the order is checked quietly so a payment finished outside
        // the screen can still be redeemed.
        String outTradeNo = DuduConfig.getString(this, "lastOutTradeNo");
        if(outTradeNo != null && payCheckNeed){
            lastOutTradeNo = outTradeNo;
            checkOrderSuccess();
        }
    }

    /**
     * Delivered on the main thread. errCode 0 means the payment succeeded, and any other code
     * leaves the persisted state untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagePaid(MessagePaid messagePaid) {
        if(lastOutTradeNo == null){
            return;
        }

        if(messagePaid.errCode != 0){
            return;
        }

        // Cleared before polling so a later onResume does not start a second poll. Persisting
        // "checking" makes the history show the support hint if the check never completes.
        payCheckNeed = false;
        DuduConfig.putString(this, "lastOutTradeNo", lastOutTradeNo);
        DuduConfig.putString(this, "lastOutTradeNoState", "checking");

        progressDialog = ProgressDialog.show(WxBuyActivity.this, "", "正在确认购买结果...");

        checkOrder();
    }

    /**
     * Dialog-backed poll used after a payment message or a QR check. A network failure retries
     * through the main looper after recheckMs until checkTimes exceeds the max, then it dismisses
     * the dialog and shows the support dialog. A successful reply goes to orderResult, which
     * applies the same counter to unpaid answers.
     */
    final void checkOrder(){
        new ServerDataDaoImpl().wxOrder(this, lastOutTradeNo, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String body = ServerDataDao.checkAndDecode(response.body().string());
                DuduWxOrder wxOrder = JSON.parseObject(body, DuduWxOrder.class);

                new Handler(Looper.getMainLooper()).post(() -> {
                    orderResult(wxOrder);
                });
            }

            @Override
            public void failed(IOException e) {
                Log.d("test", e.getMessage());
                checkTimes++;
                if(checkTimes > checkTimesMax){
                    new Handler(Looper.getMainLooper()).post(() -> {
                        progressDialog.dismiss();

                        showKefuContact("未检查到已支付订单，请稍候再试");
                    });
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> checkOrder(), recheckMs);
                }
            }
        });
    }

    /**
     * Silent twin of checkOrder used by onResume, with no dialog to dismiss. It ends with the
     * support dialog after repeated network failures, or with a toast from orderSuccessResult
     * after repeated unpaid answers.
     */
    final void checkOrderSuccess(){
        new ServerDataDaoImpl().wxOrder(this, lastOutTradeNo, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String body = ServerDataDao.checkAndDecode(response.body().string());
                DuduWxOrder wxOrder = JSON.parseObject(body, DuduWxOrder.class);

                new Handler(Looper.getMainLooper()).post(() -> {
                    orderSuccessResult(wxOrder);
                });
            }

            @Override
            public void failed(IOException e) {
                Log.d("test", e.getMessage());
                checkTimes++;
                if(checkTimes > checkTimesMax){
                    new Handler(Looper.getMainLooper()).post(() -> {
                        showKefuContact("未检查到已支付订单，请稍候再试");
                    });
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> checkOrderSuccess(), recheckMs);
                }
            }
        });
    }

    /**
     * An unpaid reply counts as one attempt. The retry Handler binds to the main looper because
     * this method runs from a post on it.
     */
    final void orderResult(DuduWxOrder wxOrder){
        if(!wxOrder.getPaid()){
            checkTimes++;
            if(checkTimes > checkTimesMax){
                progressDialog.dismiss();

                showKefuContact("未检查到已支付订单，请稍候再试");
            } else {
                new Handler().postDelayed(() -> checkOrder(), recheckMs);
            }

            return;
        }

        progressDialog.dismiss();

        checkCode(wxOrder);
    }

    /**
     * Not cancelable, so the user must tap the button to close it.
     */
    final void showKefuContact(String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage("请关注公众号 示例账号 ，提供订单信息，联系客服解决。");
        builder.setCancelable(false);

        builder.setPositiveButton("好的", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * A paid order goes straight to redemption, and checkCode then shows its own dialog.
     */
    final void orderSuccessResult(DuduWxOrder wxOrder){
        if(!wxOrder.getPaid()){
            checkTimes++;
            if(checkTimes > checkTimesMax){
                Toast.makeText(this, "未找到已支付订单", Toast.LENGTH_LONG).show();
            } else {
                new Handler().postDelayed(() -> checkOrderSuccess(), recheckMs);
            }

            return;
        }

        checkCode(wxOrder);
    }

    /**
     * A null code or one shorter than 10 characters is ignored: nothing is saved and nothing is
     * redeemed. The code is saved before redemption so the history still shows it if redemption
     * fails.
     */
    private void checkCode(DuduWxOrder wxOrder){
        String outTradeNoCode = wxOrder.getCode();
        if(outTradeNoCode != null && outTradeNoCode.length() >= 10) {
            DuduConfig.putString(this, "lastOutTradeNoCode", outTradeNoCode);
            progressDialog = ProgressDialog.show(this, "", "核验中...");
            new ServerDataDaoImpl().useCode(outTradeNoCode, this, new HttpClient.MyCallback() {
                @Override
                public void success(Response response) throws IOException {
                    String body = ServerDataDao.checkAndDecode(response.body().string());
                    DuduCode duduCode = JSON.parseObject(body, DuduCode.class);
                    new Handler(Looper.getMainLooper()).post(() -> codeDone(duduCode));
                }

                @Override
                public void failed(IOException e) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        progressDialog.dismiss();
                    });
                    Log.d("test", e.getMessage());
                }
            });
        }
    }

    /**
     * The server message is toasted in every case. When success is 1, the state becomes "done",
     * tryPro is set to 1, tryProExpire takes expireTime, and the screen closes without a
     * transition animation. Any other value shows the support dialog.
     */
    final void codeDone(DuduCode duduCode){
        Log.d("test", duduCode.toString());
        progressDialog.dismiss();
        Toast.makeText(this, duduCode.getData().getMessage(), Toast.LENGTH_SHORT).show();
        if(duduCode.getData().getSuccess().intValue() == 1) {
            DuduConfig.putString(WxBuyActivity.this, "lastOutTradeNoState", "done");
            Integer tryProExpireDays = duduCode.getData().getExpireTime();

            DuduConfig.putInteger(WxBuyActivity.this, "tryPro", 1);
            DuduConfig.putInteger(WxBuyActivity.this, "tryProExpire", tryProExpireDays);

            overridePendingTransition(0, 0);
            finish();
        }else{
            showKefuContact("升级失败");
        }
    }

    private void loadProducts(){
        // This dialog is dismissed by showProducts on success or by the failure callback.
        progressDialog = ProgressDialog.show(this, "", "正在加载产品信息...");
        new ServerDataDaoImpl().products(this, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String body = ServerDataDao.checkAndDecode(response.body().string());
                WxProductsResponse products = JSON.parseObject(body, WxProductsResponse.class);

                new Handler(Looper.getMainLooper()).post(() -> {
                    showProducts(products.getData());
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                });
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Each button appears, with its server text, only when its flag is true. The server's history
     * text is appended after the locally built order history.
     */
    final void showProducts(WxProducts wxProducts){
        progressDialog.dismiss();

        if(wxProducts.getShowMonth()) {
            monthBtn.setVisibility(View.VISIBLE);
            monthBtn.setText(wxProducts.getMonthText());
        }

        if(wxProducts.getShowYear()) {
            yearBtn.setVisibility(View.VISIBLE);
            yearBtn.setText(wxProducts.getYearText());
        }

        if(wxProducts.getShowYear3()) {
            year3Btn.setVisibility(View.VISIBLE);
            year3Btn.setText(wxProducts.getYear3Text());
        }

        detailText.setText(wxProducts.getText());

        historyText.setText(historyText.getText() + wxProducts.getWxHistoryAppend());
    }


    /**
     * example receives "swrz" and year3 receives the plan key "month", "year" or "year3" from the
     * button handlers. In QR mode the request goes to qrBuy instead.
     */
    private void wxBuy(String example, String year3) {
        if(payMode == 1){
            qrBuy(example, year3);
            return;
        }

        progressDialog = ProgressDialog.show(WxBuyActivity.this, "", "正在加载...");

        new ServerDataDaoImpl().wxPay(this, example, year3, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                progressDialog.dismiss();
                String body = ServerDataDao.checkAndDecode(response.body().string());
                DuduWxPay wxPay = JSON.parseObject(body, DuduWxPay.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    doWxBuy(wxPay);
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                });
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * The loading dialog stays up until doQrBuy has drawn the code.
     */
    private void qrBuy(String example, String year3) {
        progressDialog = ProgressDialog.show(WxBuyActivity.this, "", "正在加载...");

        new ServerDataDaoImpl().qrPay(this, example, year3, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String body = ServerDataDao.checkAndDecode(response.body().string());
                DuduWxPay wxPay = JSON.parseObject(body, DuduWxPay.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    doQrBuy(wxPay);
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                });
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * The order number is persisted before WeChat opens, so onResume can still check it if no
     * payment message arrives. "Sign=WXPay" is the fixed package value the WeChat SDK expects for
     * app payments.
     */
    final void doWxBuy(DuduWxPay wxPay){
        lastOutTradeNo = wxPay.getOut_trade_no();
        DuduConfig.putString(WxBuyActivity.this, "lastOutTradeNo", lastOutTradeNo);

        PayReq request = new PayReq();
        request.appId = wxPay.getAppid();
        request.partnerId = wxPay.getMch_id();
        request.prepayId = wxPay.getPrepay_id();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxPay.getNonce_str();
        request.timeStamp = wxPay.getTimestamp();
        request.sign = wxPay.getSign();

        api.registerApp(APP_ID);
        api.sendReq(request);
    }

    final void doQrBuy(DuduWxPay wxPay){
        lastOutTradeNo = wxPay.getOut_trade_no();
        DuduConfig.putString(WxBuyActivity.this, "lastOutTradeNo", lastOutTradeNo);

        // The payment URL is encoded as a QR bitmap with ZxingUtils and shown in the overlay.
        String codeUrl = wxPay.getCode_url();
        qrLayout.setVisibility(View.VISIBLE);
        // swallow clicks so they don't reach the views below the QR overlay
        qrLayout.setOnClickListener(v -> {
        });
        ImageView image = (ImageView)findViewById(R.id.qr_image);
        Bitmap bitmap = ZxingUtils.createQRCode(codeUrl);
        image.setImageBitmap(bitmap);

        Button checkButton = (Button) findViewById(R.id.qr_button);
        // Each manual check resets the counter, giving it the full retry budget.
        checkButton.setOnClickListener(v -> {
            checkTimes = 0;
            progressDialog = ProgressDialog.show(WxBuyActivity.this, "", "正在确认购买结果...");
            checkOrder();
        });

        progressDialog.dismiss();
    }
}
