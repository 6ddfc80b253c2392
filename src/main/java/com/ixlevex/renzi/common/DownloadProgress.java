/*
 * Callback reporting queue totals: the number of tasks, and the completed and failed downloads so
 * far.
 */
package com.ixlevex.renzi.common;

public interface DownloadProgress {
    void progress(int total, int success, int fail);
}
