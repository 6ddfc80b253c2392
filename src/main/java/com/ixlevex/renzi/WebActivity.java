/*
 * Shows the page named by the "url" extra in a full-screen WebView with JavaScript on. A
 * MyJavascriptInterface object is exposed to the page under the name "webkit". The back button
 * appears only when the caller passes showBackBtn as true.
 */
package com.ixlevex.renzi;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlevex.renzi.common.MyJavascriptInterface;

public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.web);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar !=null){
            actionBar.hide();
        }

        String url = getIntent().getStringExtra("url");
        // Defaults to false, so callers that leave the extra out, such as the service and privacy
        // links, get no back button.
        Boolean showBackBtn = getIntent().getBooleanExtra("showBackBtn", false);

        WebView webView = (WebView) findViewById(R.id.web_view);
        // 绑定 Javascript Bridge, 供页面调用 activity 的功能
        webView.addJavascriptInterface(new MyJavascriptInterface(this), "webkit");
        // 打开 javascript 功能
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before loading, because an added interface only becomes visible
        // to pages loaded afterwards.
        webView.loadUrl(url);

        Button backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());

        if (!showBackBtn) {
            backButton.setVisibility(View.GONE);
        }

    }

}
