/*
 * Handles the index request's HTTP result for IndexActivity: the body is decoded by
 * checkAndDecode, parsed as RenziIndex and handed to indexOK on the main thread. On failure the
 * progress dialog is dismissed and a long toast shows the error message.
 */
package com.ixlevex.renzi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.ServerDataDao;
import com.ixlevex.renzi.model.renzi.RenziIndex;

import java.io.IOException;

import okhttp3.Response;

class IndexCallback implements HttpClient.MyCallback {
    final IndexActivity activity;

    IndexCallback(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Response response) throws IOException {
        RenziIndex index = JSON.parseObject(ServerDataDao.checkAndDecode(response.body().string()), RenziIndex.class);
        // Posting to the main looper is needed because the callback may run off the UI thread and
        // indexOK touches views.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            activity.indexOK(index);
        });
    }

    @Override
    public void failed(IOException e) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            activity.progressDialog.dismiss();
            Toast.makeText(activity,
                    "网络错误，请稍候重试\n" + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        });
        Log.d("test", String.valueOf(e.getMessage()));
    }
}
