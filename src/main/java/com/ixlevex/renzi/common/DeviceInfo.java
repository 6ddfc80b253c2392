/*
 * Builds identification strings for the running app and device. info joins key_value tokens
 * separated by single spaces: version and build, the pro flag, locale language, a device id,
 * package, OS release, a stored first-install time, the current time in seconds and the manifest
 * channel, followed by fixed placeholder tokens. shortInfo gives a brief labelled version line.
 * The first-install time and the fallback device id are persisted through DuduConfig so later
 * calls can return the same values.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixlevex.renzi.dao.DuduConfig;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
    /**
     * 分隔符
     */
    public static final String SEPARATOR = " ";

    /**
     * 设备信息
     *
     * @param context
     * @return
     */
    public static String info(Context context) {
        // Read first, so the very first call records the current time as the install time.
        Long firstInstallTime = getFirstInstallTime(context);

        StringBuilder builder = new StringBuilder(256);
        PackageManager pm = context.getPackageManager();// 根据包名，获得apk基本信息
        String version = "";
        int versionCode = 0;
        String packageName = "";

        // If the package lookup fails, version and package stay empty, build stays 0, and the
        // string is still built.
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);//获得apk基本信息
            version = info.versionName;
            versionCode = info.versionCode;
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }


        // For example, versionName 1.0.0 and versionCode 1 produce "version_1.0.0 build_1 " at the
        // start of the string.
        builder.append("version_").append(version).append(SEPARATOR);
        builder.append("build_").append(versionCode).append(SEPARATOR);
        builder.append("pro_").append(DuduConfig.isPro(context) ? "1" : "0").append(SEPARATOR);
        builder.append("lan_").append(Locale.getDefault().getLanguage()).append(SEPARATOR);
        builder.append("oid_").append(oid(context)).append(SEPARATOR);
        builder.append("package_").append(packageName).append(SEPARATOR);
        builder.append("platform_android").append(SEPARATOR);
        builder.append("ver_").append(Build.VERSION.RELEASE).append(SEPARATOR);

        //首次安装时间
        builder.append("t1_").append(firstInstallTime).append(SEPARATOR);

        //当前时间
        long now = System.currentTimeMillis() / 1000;
        builder.append("t_").append(now).append(SEPARATOR);

        //友盟渠道
        builder.append("channel_").append(channel(context)).append(SEPARATOR);

        //以下信息目前没有用到，占个位置
        builder.append("md5_7d").append(SEPARATOR);
        //用户id
        builder.append("uid_0").append(SEPARATOR);
        //首次启动时间
        builder.append("start_0").append(SEPARATOR);
        //打开的绘本id
        builder.append("book_0").append(SEPARATOR);
        //打开到第几页
        builder.append("page_0").append(SEPARATOR);
        //剩余空间
        builder.append("rp_0");


        return builder.toString();
    }

    /**
     * 简单设备信息
     *
     * @param context
     * @return
     */
    public static String shortInfo(Context context) {
        StringBuilder buf = new StringBuilder();

        PackageManager pm = context.getPackageManager();
        String version = "";
        int versionCode = 0;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);//获得apk基本信息
            version = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //版本: 1.0.0  版本号:1 编号:12345
        buf.append("版本:").append(version).append(SEPARATOR);
        // Each label after the first begins with its own space on top of SEPARATOR, which leaves
        // two spaces between fields.
        buf.append(" 版本号:").append(versionCode).append(SEPARATOR);
        buf.append(" 编号:").append(oid(context));

        return buf.toString();
    }

    /**
     * 友盟渠道
     */
    public static String channel(Context context) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Reads the channel string from the manifest meta-data. A missing key yields null
                // from getString, while a failed lookup leaves the empty string.
                value = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取桌面的像素
     */
    public static final DisplayMetrics getScreenMetriics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the default display of the window service.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 获取第一次安装的时间
     * 如果记录里没有，则记录当前时间
     *
     * @param context
     * @return 当前时间
     */
    public static Long getFirstInstallTime(Context context) {
        Long t1 = DuduConfig.getLong(context, "firstInstallTime");
        // A stored 0 means no install time has been recorded yet, so the current time is saved and
        // returned. Later calls return that saved value.
        if (t1 == 0L) {
            return setFirstInstallTime(context);
        } else {
            return t1;
        }
    }

    /**
     * 设置第一次安装时间为当前时间
     *
     * @param context
     * @return 当前时间
     */
    private static Long setFirstInstallTime(Context context) {
        // Seconds since the epoch, the same unit as the t_ token in info.
        Long t1 = System.currentTimeMillis() / 1000;
        DuduConfig.putLong(context, "firstInstallTime", t1);
        return t1;
    }

    /**
     * 设备编号：依次取 android_id、序列号，都取不到时使用保存的随机UUID
     *
     * @param context
     * @return
     */
    private static String oid(Context context) {
        // Tries ANDROID_ID through Settings.System, then Build.SERIAL, then ANDROID_ID through
        // Settings.Secure. It falls back to a stored random UUID only when all three give null.
        String oid = null;
        try {
            oid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (oid == null) {
                try {
                    oid = Build.SERIAL;
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }

        // Any non-null value from the first two sources is returned as is, even if it is empty.
        if (oid != null) {
            return oid;
        }
        try {
            oid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }

        if (oid == null) {
            String tmp = DuduConfig.getString(context, "oid");
            // A missing stored value, or one of five characters or fewer, is replaced by a new
            // random UUID that is saved so later calls reuse it.
            if (tmp == null || tmp.length() <= 5) {
                tmp = UUID.randomUUID().toString();
                DuduConfig.putString(context, "oid", tmp);
            }

            return tmp;
        }
        return oid;
    }
}
