/*
 * Runs the app's full-screen home screen, a grid of index entries loaded from the server. onCreate
 * builds the grid and, unless the channel skips consent, holds back startMe until the user accepts
 * the agreement dialog that onResume shows. startMe wires the buttons, then fires the settings and
 * index requests. SettingCallback and IndexCallback hand their results back on the main thread to
 * settingOK and indexOK. indexOK fills the grid and then starts the update check, whose
 * UpdateCallBack stores apkInfo on the activity before the update dialog is shown.
 */
package com.ixlevex.renzi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.renzi.common.DeviceInfo;
import com.ixlevex.renzi.common.FullyGridLayoutManager;
import com.ixlevex.renzi.common.HQUtil;
import com.ixlevex.renzi.common.RequestPermission;
import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.ixlevex.renzi.model.IndexListAdapter;
import com.ixlevex.renzi.model.renzi.RenziIndex;
import com.ixlevex.renzi.model.renzi.RenziIndexEntry;
import com.ixlevex.renzi.model.server.DuduSetting;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IndexActivity extends AppCompatActivity {
    /**
     * Shown by loadIndex and read directly by IndexCallback, which dismisses it on failure, while
     * indexOK dismisses it on success; it must be assigned before the index request starts.
     */
    ProgressDialog progressDialog;
    private RecyclerView mControlsView;

    /**
     * Empty until indexOK replaces it with the server's list.
     */
    private List<RenziIndexEntry> bookItemList = new ArrayList<>();
    /**
     * Made visible only by settingOK, when a stored announcement string is non-empty.
     */
    private View anounceLayout;
    private TextView anounce;

    /**
     * Kept so onResume can dismiss the previous agreement dialog before building a new one, since
     * onResume runs again after the user returns from the agreement screen.
     */
    private AlertDialog confirmDialog;
    /**
     * Null until UpdateCallBack stores the update info; checkUpdatePop passes it to the update
     * dialog.
     */
    private ApkUpgradeInfo apkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.index);

        mControlsView = findViewById(R.id.recycler_view);
        anounceLayout = findViewById(R.id.anounce_view);
        anounce = findViewById(R.id.anounce);

        // Four columns by default, three on a pad in portrait; e.g. a 1200x1920 pad screen has x <
        // y and gets three.
        int countPerLine = 4;
        if (HQUtil.isPad(this)) {
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            if (point.x < point.y) countPerLine = 3;
        }

        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, countPerLine);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mControlsView.setLayoutManager(layoutManager);

        int tCount = countPerLine;
        // Posted so it runs after layout, when the view's real size is known; cells are one column
        // wide and no taller than the view, e.g. 1080 px width, 4 columns and 900 px height give
        // 270x270 cells.
        mControlsView.post(() -> {
            int controlsWidth = mControlsView.getWidth();
            int controlsHeight = mControlsView.getHeight();

            int width = controlsWidth / tCount;
            layoutManager.setMwidth(width);
            layoutManager.setMheight(width > controlsHeight ? controlsHeight : width);

        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        if (needConfirm()) {
            // wait for the user to accept the service agreement in onResume
            if (!DuduConfig.isUpdatedConfimService(this)) return;
        }
        // Reached when no consent is needed or it was already given; otherwise startMe runs later
        // from the dialog's accept button.
        startMe();
    }

    /**
     * Consent is skipped only for the dudu channel, matched case-insensitively.
     */
    private boolean needConfirm() {
        return !"dudu".equalsIgnoreCase(DeviceInfo.channel(this));
    }

    /**
     * Update checks run only on the huawei channel.
     */
    private boolean needUpdateCheck() {
        if ("huawei".equalsIgnoreCase(DeviceInfo.channel(this))) return true;
        return false;
    }

    /**
     * Sets up the screen once consent is settled; the settings and index requests both run
     * asynchronously, so settingOK and indexOK may arrive in either order.
     */
    private void startMe() {

        new RequestPermission().RequestPermission(this);
        UMConfigure.init(this, "", "", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        Button btn = (Button) findViewById(R.id.records_button);
        btn.setOnClickListener(view -> {
            Intent intent = new Intent(this, LearnedActivity.class);
            startActivity(intent);
        });

        Button btnVip = (Button) findViewById(R.id.vip_button2);
        // Pro status is checked now for the avatar and again on each click, so a purchase made
        // after start leads the button to VipExpireActivity.
        if (DuduConfig.isPro(this)) {
            btnVip.setBackgroundResource(R.drawable.avatar_vip);
        }
        btnVip.setOnClickListener(view -> {
            if (DuduConfig.isPro(this)) {
                btnVip.setBackgroundResource(R.drawable.avatar_vip);
                Intent intent = new Intent(this, VipExpireActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(IndexActivity.this, VipActivity.class);
                startActivity(intent);
            }
        });

        String today = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
        String lastDate = DuduConfig.getString(this, "last_pop_date");
        if (today.equalsIgnoreCase(lastDate)) {
        } else {
        }
        HQUtil.initImg(this);
        loadSetting();
        loadIndex();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume until accepted; the dialog can't be cancelled, so the user must
        // accept (store the flag and run startMe), view the agreement (the dialog returns on the
        // next resume) or decline, which finishes the activity.
        if (needConfirm() && !DuduConfig.isUpdatedConfimService(this)) {
            if (confirmDialog != null) confirmDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("服务协议和隐私政策");
            builder.setMessage("请您阅读《隐私政策》和《服务协议》，为了向您提供服务，我们需要采集设备信息和操作日志等个人信息，您可以在设置里查看协议内容。如您同意，请点击同意并开始使用。");
            builder.setCancelable(false);
            builder.setPositiveButton("同意并开始使用", (di, i) -> {
                DuduConfig.updateConfimServiceTrue(this);
                di.dismiss();
                startMe();
            });
            builder.setNegativeButton("查看协议内容", (di, i) -> {
                Intent intent = new Intent(this, VipActivity.class);
                startActivity(intent);
                di.dismiss();
            });
            builder.setNeutralButton("暂不使用", (di, i) -> {
                finish();
            });
            confirmDialog = builder.show();
        }
        // Refreshes the avatar on return, e.g. after the user became pro on another screen.
        if (DuduConfig.isPro(this)) {
            Button btnVip = (Button) findViewById(R.id.vip_button2);
            btnVip.setBackgroundResource(R.drawable.avatar_vip);
        }
    }

    private void loadSetting() {
        new ServerDataDaoImpl().setting(this, new SettingCallback(this));
    }

    /**
     * Called on the main thread by SettingCallback. The pop map's title and message are shown; a
     * link button is added only when both url and confirm are present, and it opens only urls
     * containing "://", so a plain path does nothing.
     */
    final void settingOK(DuduSetting setting) {
        if (setting.getData() != null && setting.getData().getPop() != null) {
            Map map = setting.getData().getPop();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle((CharSequence) map.get("title"));
            builder.setMessage((CharSequence) map.get("message"));
            final String url = (String) map.get("url");
            final String confirm = (String) map.get("confirm");
            if (url != null && confirm != null) {
                builder.setPositiveButton((CharSequence) map.get("confirm"), (di, i) -> {
                    if (url.contains("://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                });
            }
            builder.setNeutralButton("好的", (di, i) -> {
            });
            builder.show();
        }
        if (setting.getData() != null && setting.getData().getConfig() != null) {
            DuduConfig.updateConfig(this, setting.getData().getConfig());
        }
        String indexAnouce = DuduConfig.getString(this, "indexAnouce");
        String indexProAnouce = DuduConfig.getString(this, "indexProAnouce");
        // The pro announcement wins for pro users when non-empty; otherwise the general one is
        // shown if non-empty; with both empty the layout's visibility is left unchanged.
        if (DuduConfig.isPro(this) && indexProAnouce != null && indexProAnouce.length() > 0) {
            anounceLayout.setVisibility(View.VISIBLE);
            anounce.setText(indexProAnouce);
        } else if (indexAnouce != null && indexAnouce.length() > 0) {
            anounceLayout.setVisibility(View.VISIBLE);
            anounce.setText(indexAnouce);
        }
    }

    private void loadIndex() {
        // Shown before the request starts so either callback has a dialog to dismiss.
        progressDialog = ProgressDialog.show(this, "", "正在加载...");

        new ServerDataDaoImpl().renzi_index(this, new IndexCallback(this));
    }

    final void indexOK(RenziIndex index) {
        Log.d("test", String.valueOf(index));
        progressDialog.dismiss();
        // A null index leaves the grid unfilled and skips the update check, which runs only after
        // an index has loaded.
        if (index == null) return;
        bookItemList = index.getData();
        IndexListAdapter adapter = new IndexListAdapter(bookItemList);
        mControlsView.setAdapter(adapter);

        checkUpdate();
    }

    public void checkUpdate() {
        if (!needUpdateCheck()) return;
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, new UpdateCallBack(this));
    }

    /**
     * Requires apkInfo to be set by UpdateCallBack first; auto is passed through to the update
     * client.
     */
    public void checkUpdatePop(boolean auto) {
        JosApps.getAppUpdateClient(this).showUpdateDialog(this, apkInfo, auto);
    }

    /**
     * Receives the update client's result; only when the updatesdk_update_info extra is an
     * ApkUpgradeInfo does it store it on the activity and show the dialog with auto false, while a
     * null intent or any other payload does nothing.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        private IndexActivity apiActivity;

        private UpdateCallBack(IndexActivity activity) {
            apiActivity = activity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                int status = intent.getIntExtra("status", 0);
                int rtnCode = intent.getIntExtra("failcause", 0);
                String rtnMessage = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    apiActivity.apkInfo = (ApkUpgradeInfo) info;
                    apiActivity.checkUpdatePop(false);
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public void onMarketStoreError(int i) {
        }

        @Override
        public void onUpdateStoreError(int i) {
        }
    }
}
