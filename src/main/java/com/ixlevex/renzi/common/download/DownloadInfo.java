package com.ixlevex.renzi.common.download;

/**
 * Passed to onPause and onCancle; DownloadManager never pauses or cancels, so it carries nothing.
 */
public class DownloadInfo {
}
