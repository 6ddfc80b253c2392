/*
 * Runs the membership screen: redeeming a code, purchase options, and a few app utilities. A code
 * longer than ten characters is sent with useCode; the reply is decoded and parsed on the callback
 * thread, and codeDone applies it on the main thread, storing the trial flags and closing the
 * screen on success. The label and visibility of the purchase buttons come from values in
 * DuduConfig and from the install channel checked by showPayHuawei. onResume refreshes the
 * membership text and closes the screen as soon as isPro reports an active membership.
 */
package com.ixlevex.renzi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.common.DeviceInfo;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.server.DuduCode;

import java.io.IOException;

import okhttp3.Response;

public class VipActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * Read only when the redeem button is tapped, not while typing.
     */
    EditText codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.vip);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar !=null){
            actionBar.hide();
        }

        this.codeText = (EditText) findViewById(R.id.code_text);

        // Kept as a plain Activity so the clear-cache lambda can hand it to AlertDialog.Builder.
        final Activity activity = this;

        Button codeButton = findViewById(R.id.check_code_btn);
        codeButton.setOnClickListener(v -> {
            final String code = this.codeText.getText().toString();

            // Codes of ten characters or fewer are rejected locally without a request; for
            // example, a ten-character code is refused and an eleven-character one is sent.
            if (code.length() <= 10) {
                Toast.makeText(this, "兑换码错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // A new dialog is opened for each attempt, and codeDone or failed dismisses it.
            this.progressDialog = ProgressDialog.show(this, "", "核验中...");


            ServerDataDao dao = new ServerDataDaoImpl();
            dao.useCode(code, this, new HttpClient.MyCallback() {
                @Override
                public void success(Response response) throws IOException {

                    String result = response.body().string();
                    result = ServerDataDao.checkAndDecode(result);
                    DuduCode data = JSON.parseObject(result, DuduCode.class);

                    // Posted to the main looper because the callback runs off the UI thread and
                    // codeDone touches views.
                    new Handler(Looper.getMainLooper()).post(() -> codeDone(data));


                }

                @Override
                public void failed(IOException e) {
                    // A network failure only closes the dialog and logs the error; the user sees
                    // no message.
                    new Handler(Looper.getMainLooper()).post(() -> progressDialog.dismiss());
                    Log.d("test", e.getMessage());
                }
            });


        });

        TextView proDate = findViewById(R.id.proText);
        proDate.setText(DuduConfig.proText(this));

        // The default text in the layout stays unless the config supplies gotCodeWays.
        String gotCodeWays = DuduConfig.getString(this, "gotCodeWays");
        if (gotCodeWays != null) {
            TextView textViewFreeDetail = findViewById(R.id.textViewFreeDetail);
            textViewFreeDetail.setText(gotCodeWays);
        }

        // Purchase display switch: only the value 1 shows the purchase heading and the year and
        // month buttons.
        Integer buyShow = DuduConfig.getInteger(this, "buyShow");

        String buyUrlYear3 = DuduConfig.getString(this, "buyUrlYear3");
        String buyUrlYear = DuduConfig.getString(this, "buyUrlYear");
        String buyUrlMonth = DuduConfig.getString(this, "buyUrlMonth");

        String buyYear3 = DuduConfig.getString(this, "buyYear3");
        String buyYear = DuduConfig.getString(this, "buyYear");
        String buyMonth = DuduConfig.getString(this, "buyMonth");

        if (buyShow != 1) {
            // 隐藏购买栏
            TextView textViewBuy = findViewById(R.id.textViewBuy);
            textViewBuy.setVisibility(View.GONE);
        }

        Button vipWeixinButton = findViewById(R.id.wx_btn);
        vipWeixinButton.setOnClickListener(v -> {
            //启动另一个Activity
            Intent intent = new Intent(VipActivity.this, WxBuyActivity.class);
            startActivity(intent);
        });

        Button vipButton = findViewById(R.id.vip_btn);
        // Each button keeps its layout text unless a matching config label exists.
        if (buyYear3 != null) {
            vipButton.setText(buyYear3);
        }

        // Runs after the buyYear3 label is applied, so on the matching channel the fixed
        // subscription label wins, and wx_btn stays visible only when force_wx_show is 1.
        if (showPayHuawei()) {
            // 改变按钮文字
            vipButton.setText("使用华为帐号订阅会员");
            // 隐藏 vipWeixinButton 按钮, 除非后台配置了 force_wx_show
            Integer wxShow = DuduConfig.getInteger(this, "force_wx_show");
            if (wxShow != 1) {
                vipWeixinButton.setVisibility(View.GONE);
            }
        }

        // This button opens the channel subscription activity whatever its label says.
        vipButton.setOnClickListener(v -> {
            // 启动华为订阅页面
            Intent intent = new Intent(VipActivity.this, HuaweiBuyActivity.class);
            startActivity(intent);
        });

        Button vipButtonYear = findViewById(R.id.vip_btn_y);
        if (buyYear != null) {
            vipButtonYear.setText(buyYear);
        }

        // The year and month URLs are captured when onCreate runs, so later config changes do not
        // affect these handlers.
        vipButtonYear.setOnClickListener(v -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(buyUrlYear));
            startActivity(intent);
        });

        Button vipButtonMonth = findViewById(R.id.vip_btn_m);
        if (buyMonth != null) {
            vipButtonMonth.setText(buyMonth);
        }

        vipButtonMonth.setOnClickListener(v -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(buyUrlMonth));
            startActivity(intent);
        });

        // Visibility is decided after all labels and listeners are set: vipButton needs
        // buyUrlYear3 or the matching channel, while the year and month buttons need buyShow equal
        // to 1 plus their own URL.
        vipButton.setVisibility(View.GONE);
        if (buyUrlYear3 != null || showPayHuawei()) {
            vipButton.setVisibility(View.VISIBLE);
        }

        vipButtonYear.setVisibility(View.GONE);
        if (buyShow == 1 && buyUrlYear != null) {
            vipButtonYear.setVisibility(View.VISIBLE);
        }

        vipButtonMonth.setVisibility(View.GONE);
        if (buyShow == 1 && buyUrlMonth != null) {
            vipButtonMonth.setVisibility(View.VISIBLE);
        }


        Button backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> {


            finish();

        });

        Button clearCacheButton = (Button) findViewById(R.id.clear_cache_button);
        clearCacheButton.setOnClickListener(v -> {
            // Clears the cache first, then confirms with a dialog whose only button just closes
            // it.
            CacheManager.clearAllCache(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("已清除");
            builder.setNeutralButton("好的", (dialog, which) -> {
            });
            builder.show();

        });

        TextView appTextView = (TextView) findViewById(R.id.app_textView);
        appTextView.setText(DeviceInfo.shortInfo(this));

        TextView updateView = (TextView) findViewById(R.id.update_textView);
        updateView.setText(DuduConfig.updateText(this));
        // Tapping the update text passes control to DuduConfig.updateVisit.
        updateView.setOnClickListener(view -> DuduConfig.updateVisit(this));

        Button serviceButton = (Button) findViewById(R.id.service_button);
        serviceButton.setOnClickListener( v -> openServiceUrl());

        Button privacyButton = (Button) findViewById(R.id.privacy_button);
        privacyButton.setOnClickListener( v -> openPrivacyUrl());

    }

    @Override
    protected void onResume() {
        // Runs again each time the user comes back, for example from a purchase screen, so the
        // membership text is refreshed here as well as in onCreate.
        super.onResume();

        TextView proDate = findViewById(R.id.proText);
        proDate.setText(DuduConfig.proText(this));

        if (DuduConfig.isPro(this)) {
            // Passing zero for both animations closes the screen without a transition once
            // membership is active.
            overridePendingTransition(0, 0);

            finish();
        }

    }

    private boolean showPayHuawei() {
        // The literal is on the left, so a null channel compares as false instead of failing, and
        // the check ignores case.
        if ("huawei".equalsIgnoreCase(DeviceInfo.channel(this))) {
            return true;
        }
        return false;
    }

    /**
     * The server message is shown whatever the outcome; only a success value of 1 stores tryPro =
     * 1 with the returned expiry and closes the screen, and any other value leaves the screen open
     * for another try.
     */
    final void codeDone(DuduCode data) {
        Log.d("test", data.toString());

        this.progressDialog.dismiss();

        Toast.makeText(this, data.getData().getMessage(), Toast.LENGTH_SHORT).show();

        if (data.getData().getSuccess() != 1) {
            return;
        }

        Integer expireTime = data.getData().getExpireTime();

        // These two values are written together, so any later membership check that reads them
        // sees the trial flag and its expiry as a pair.
        DuduConfig.putInteger(this, "tryPro", 1);
        DuduConfig.putInteger(this, "tryProExpire", expireTime);

        finish();
    }

    /**
     * Opens a fixed document in WebActivity without the showBackBtn extra, so that page hides its
     * back button.
     */
    private void openServiceUrl(){
        Intent intent = new Intent(VipActivity.this, WebActivity.class);
        intent.putExtra("url", "https://docs.example/rz_service_android.txt");
        startActivity(intent);
    }

    private void openPrivacyUrl(){
        Intent intent = new Intent(VipActivity.this, WebActivity.class);
        intent.putExtra("url", "https://docs.example/rz_privacy_android.txt");
        startActivity(intent);
    }

}
