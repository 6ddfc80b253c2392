/*
 * Fetches a set of URLs into the URL-keyed file cache and reports the counts through
 * DownloadProgress. addTasks must be called before start, since start iterates the stored set.
 * URLs whose cache file already exists count as successes without downloading, and the rest go to
 * DownloadManager with one shared handler that updates the counters.
 */
package com.ixlevex.renzi.common;

import android.content.Context;

import com.ixlevex.renzi.common.download.DownloadInfo;
import com.ixlevex.renzi.common.download.DownloadManager;
import com.ixlevex.renzi.common.download.DownloadResponseHandler;

import java.io.File;
import java.util.Set;

/**
 * 下载队列
 */
public class DownloadQuiz {

    private Set<String> urls;
    private int cur = 0;
    private int success = 0;
    private int fail = 0;

    private DownloadProgress callback;

    public void addTasks(Set<String> urls) {
        this.urls = urls;
    }

    private void postProgress() {
        if (callback != null) {
            // Total is the size of the set, so all work is done once success plus fail equals it.
            // For example, 3 URLs with 2 already cached and 1 failed end with a report of (3, 2,
            // 1).
            callback.progress(urls.size(), success, fail);
        }
    }

    public void start(Context context, DownloadProgress callback) {
        this.callback = callback;

        DownloadResponseHandler handler = new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                System.out.println(downloadFile.getAbsoluteFile());
                success++;
                postProgress();
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                System.out.println(currentBytes + "/" + totalBytes);
            }

            @Override
            public void onFailure(String error_msg) {
                System.out.println(error_msg);
                fail++;
                postProgress();
            }

            @Override
            public void onPause(DownloadInfo downloadInfo) {

            }

            @Override
            public void onCancle(DownloadInfo downloadInfo) {

            }
        };
        // The counters reset on each start, so every run reports from zero.
        success = 0;
        fail = 0;
        for (String url : urls) {
            String path = CacheManager.cachePath(context, url);
            File f = new File(path);
            // The existence of the cache file alone counts as success; its content is not checked.
            if (f.isFile()) {
                System.out.println(f.lastModified());
                success++;
                postProgress();
            } else {
                DownloadManager.getInstance(context).download(url, path, handler);
            }
        }
    }
}
