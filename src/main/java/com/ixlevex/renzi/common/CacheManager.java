/*
 * Maps URLs to flat file names under the app's cache directory and deletes those files. A URL
 * becomes CACHE_PREFIX plus the HQUtil.md5Decode32 result, so cachePath gives every caller the
 * same location for the same URL, and clearAllCache removes only top-level files that carry that
 * prefix.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class CacheManager {
    /**
     * Marks files owned by this cache. clearAllCache deletes only names that start with it, so
     * other files in the cache directory survive.
     */
    public static final String CACHE_PREFIX = "c_";

    public static String cacheRoot(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String fileName(String url) {
        return CACHE_PREFIX + HQUtil.md5Decode32(url);
    }


    /**
     * 缓存的绝对地址
     */
    public static String cachePath(Context context, String url) {
        return cacheRoot(context) + "/" + fileName(url);
    }

    /**
     * 清空所有缓存的文件
     */
    public static void clearAllCache(Context context) {
        File fileRoot = new File(CacheManager.cacheRoot(context));
        if (!fileRoot.exists()) {
            return;
        }
        if (fileRoot.isFile()) {
            fileRoot.delete();
            return;
        } else {
            File[] files = fileRoot.listFiles();
            Log.d("CacheManager", "fileList：" + (files == null ? "files = null" : files.length));
            if (files != null) {
                for (File file : files) {
                    // Subdirectories are only logged. They are never descended into or removed.
                    if (file.isDirectory()) {
                        Log.d("CacheManager", "isDirectory");
                    } else if (file.getName().startsWith(CACHE_PREFIX)) {
                        Log.d("CacheManager", "deleteFile：" + file.getAbsolutePath());
                        file.delete();
                    }
                }
            }
        }
    }
}
