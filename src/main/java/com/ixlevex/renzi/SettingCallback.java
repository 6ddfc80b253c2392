/*
 * Handles the settings request's HTTP result for IndexActivity: the decoded JSON body is parsed as
 * DuduSetting and passed to settingOK on the main thread.
 */
package com.ixlevex.renzi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.model.server.DuduSetting;

import java.io.IOException;

import okhttp3.Response;

class SettingCallback implements HttpClient.MyCallback {
    final IndexActivity activity;

    SettingCallback(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Response response) throws IOException {
        DuduSetting setting = JSON.parseObject(ServerDataDao.checkAndDecode(response.body().string()), DuduSetting.class);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            activity.settingOK(setting);
        });
    }

    @Override
    public void failed(IOException e) {
        // A failure is only logged, so no pop, config update or announcement follows and the
        // screen stays as it is.
        Log.d("test", String.valueOf(e.getMessage()));
    }
}
