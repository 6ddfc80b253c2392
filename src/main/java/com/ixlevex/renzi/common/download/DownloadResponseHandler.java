package com.ixlevex.renzi.common.download;

import java.io.File;

/**
 * Download callbacks, delivered on the main thread.
 */
public interface DownloadResponseHandler {
    void onFinish(File downloadFile);

    void onProgress(long currentBytes, long totalBytes);

    void onFailure(String error_msg);

    void onPause(DownloadInfo info);

    void onCancle(DownloadInfo info);
}
