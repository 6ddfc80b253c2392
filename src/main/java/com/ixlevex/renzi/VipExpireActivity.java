/*
 * Shows the member's last stored redemption code together with the membership status text. It also
 * provides the same cache-clearing, app-info, update and service/privacy links that VipActivity
 * has, without redemption or purchase controls. Everything is set up once in onCreate.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlevex.renzi.common.CacheManager;
import com.ixlevex.renzi.common.DeviceInfo;
import com.ixlevex.renzi.dao.DuduConfig;

public class VipExpireActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    EditText codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.vip_expire);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar !=null){
            actionBar.hide();
        }

        TextView proDate = findViewById(R.id.proDate);
        String outTradeNoCode = DuduConfig.getString(this, "lastOutTradeNoCode");
        String proText = "";
        // The code line is added only for a stored value of at least ten characters; for example,
        // with no stored code or a nine-character one, only the membership text appears.
        if (outTradeNoCode != null && outTradeNoCode.length() >= 10) {
            proText = "你的兑换码： " + outTradeNoCode + "\n";
        }
        // The membership text always follows the optional code line, so the text view is never
        // left blank by a missing code.
        proText += DuduConfig.proText(this);
        proDate.setText(proText);

        Button backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> {


            finish();

        });

        Button clearCacheButton = (Button) findViewById(R.id.clear_cache_button);
        clearCacheButton.setOnClickListener(v -> {
            // Clears the cache first, then confirms with a dialog whose only button just closes
            // it.
            CacheManager.clearAllCache(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

    /**
     * No showBackBtn extra is passed, so WebActivity hides its back button for this page.
     */
    private void openServiceUrl(){
        Intent intent = new Intent(VipExpireActivity.this, WebActivity.class);
        intent.putExtra("url", "https://docs.example/rz_service_android.txt");
        startActivity(intent);
    }

    private void openPrivacyUrl(){
        Intent intent = new Intent(VipExpireActivity.this, WebActivity.class);
        intent.putExtra("url", "https://docs.example/rz_privacy_android.txt");
        startActivity(intent);
    }

}
