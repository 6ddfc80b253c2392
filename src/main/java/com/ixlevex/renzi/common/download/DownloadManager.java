/*
 * Holds one OkHttpClient in a lazily created singleton and streams each response into a temp file.
 * Progress, finish and failure are posted through a main-thread Handler, so
 * DownloadResponseHandler methods always run on the main thread.
 */
package com.ixlevex.renzi.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL to a local path on OkHttp's threads. The file is written under a temporary name
 * beside the target and renamed when complete, so an existing target is always a whole file.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is not used; the first call creates the only instance.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(String url, String localFilePath, DownloadResponseHandler responseHandler) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A URL that does not parse fails on the main thread without sending any request.
        if (httpUrl == null) {
            handler.post(() -> responseHandler.onFailure("bad url: " + url));
            return;
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> responseHandler.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File target = new File(localFilePath);
                File tmp = null;
                // The response is closed on every path; a non-2xx status becomes a failure before
                // any file is made.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " " + url);
                    }
                    // The temp file sits in the target's directory so the rename stays on one file
                    // system; its creation fails when that directory does not exist.
                    tmp = File.createTempFile(target.getName(), ".tmp", target.getParentFile());
                    // contentLength is -1 when the server sends no length, and onProgress then
                    // receives -1 as the total.
                    long total = r.body().contentLength();
                    long current = 0;
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            // done copies current because the posted lambda needs an effectively
                            // final value; one progress post goes out per buffer of up to 8192
                            // bytes.
                            long done = current;
                            handler.post(() -> responseHandler.onProgress(done, total));
                        }
                    }
                    if (!tmp.renameTo(target)) {
                        throw new IOException("rename failed: " + localFilePath);
                    }
                    handler.post(() -> responseHandler.onFinish(target));
                } catch (IOException e) {
                    if (tmp != null) {
                        // A partial temp file is deleted on any failure, so the target keeps
                        // whatever it held before.
                        tmp.delete();
                    }
                    handler.post(() -> responseHandler.onFailure(e.getMessage()));
                }
            }
        });
    }
}
