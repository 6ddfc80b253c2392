/*
 * Static helpers over one private SharedPreferences file: typed getters and putters, plus app
 * settings built on them. Membership is kept as a tryPro flag and a tryProExpire value in epoch
 * seconds. purchaseOK writes them, and isPro, proText and canAccessProView compare them with the
 * current second. Update prompts come from keys that updateConfig copies in from a map; updateText
 * and updateVisit read them. Missing values read as 0 or null, which each reader treats as off or
 * absent.
 */
package com.ixlevex.renzi.dao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class DuduConfig {
    public static final String EBHS_IMPORTED = "ebhs_imported";
    /**
     * Name of the single private preferences file that every accessor here opens, so all keys
     * share one namespace.
     */
    private static final String data = "data";
    private static final String LEVEL = "level";
    public static final String LAST_POP_DATE = "last_pop_date";
    private static final String IS_CONFIRMED = "isConfirmed";
    /**
     * These four keys are read by updateText and updateVisit; in this class they are written only
     * through updateConfig or the public put methods.
     */
    private static final String KEY_NEW_BUILD   = "new_build";
    private static final String KEY_NEW_MAX_BUILD = "new_max_build";
    private static final String KEY_NEW_TIP = "new_tip";
    private static final String KEY_NEW_URL = "new_url";
    public static final String KEY_FORCE_WX_SHOW = "force_wx_show";

    /**
     * A missing key and a stored 0 both read as 0, so both yield level 20; setLevel(0) therefore
     * reads back as 20.
     */
    public static Integer getLevel(Context context) {
        Integer level = getInteger(context, LEVEL);
        if (level == 0) {
            return 20;
        }
        return level;
    }

    public static void setLevel(Context context, Integer level) {
        putInteger(context, LEVEL, level);
    }

    /**
     * The getters return null for a missing string and 0 for a missing long or int.
     * SharedPreferences throws ClassCastException when the key holds a different type.
     */
    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static Long getLong(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    public static Integer getInteger(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static Integer getInteger(Context context, String key, Integer defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    /**
     * apply() changes the in-memory preferences at once and writes to disk in the background, so a
     * later getter in the same process already sees the new value.
     */
    public static void putString(Context context, String key, String val) {
        SharedPreferences prefs = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.apply();
    }

    public static void putLong(Context context, String key, Long val) {
        SharedPreferences prefs = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public static void putInteger(Context context, String key, Integer val) {
        SharedPreferences prefs = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    /**
     * Sets tryPro to 1 and stores payTime as tryProExpire, which the readers below treat as epoch
     * seconds.
     */
    public static void purchaseOK(Context context, String orderId, String productId, String payload, Integer payTime) {
        putInteger(context, "tryPro", 1);
        putInteger(context, "tryProExpire", payTime);
    }

    public static String proText(Context context) {
        Long currentTime = System.currentTimeMillis() / 1000;
        String msg = "";
        Integer tryPro = getInteger(context, "tryPro");
        Integer tryProExpire = getInteger(context, "tryProExpire");
        if (tryPro == 1 && currentTime <= tryProExpire) {
            // Appending three zeros turns seconds into milliseconds (86400 becomes 86400000), and
            // the date is then formatted in the default locale's date style.
            Date expire = new Date(Long.valueOf((tryProExpire) + "000"));
            msg = "你的会员卡有效期至：" + DateFormat.getDateInstance().format(expire);
        } else {
            msg = "当前是免费版本，请升级会员服务";
        }
        return msg;
    }

    /**
     * Returns the stored tip only when a newer build exists and this build is within the maximum.
     * With versionCode 10, new_build 12 and new_max_build 15 the tip is returned; new_max_build 9
     * or new_build 10 gives an empty string. Missing build numbers read as 0, so no tip shows
     * until both are stored.
     */
    public static String updateText(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int currentVersionCode = packageInfo.versionCode;

            String updateMsg = getString(context, KEY_NEW_TIP);
            if (updateMsg == null) {
                return "";
            }
            if ((getInteger(context, KEY_NEW_BUILD) > currentVersionCode) &&
                getInteger(context, KEY_NEW_MAX_BUILD) >= currentVersionCode) {
                return updateMsg;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Opens the stored URL with an ACTION_VIEW intent, and does nothing when no URL is stored or
     * it is empty.
     */
    public static void updateVisit(Context context) {
        String url = getString(context, KEY_NEW_URL);
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Uses the same test as proText: true while tryPro is 1 and the current epoch second is not
     * past tryProExpire.
     */
    public static Boolean isPro(Context context) {
        Long currentTime = System.currentTimeMillis() / 1000;
        Integer tryPro = getInteger(context, "tryPro");
        Integer tryProExpire = getInteger(context, "tryProExpire");
        if (tryPro == 1 && currentTime <= tryProExpire) {
            return true;
        } else {
            return false;
        }
    }

    public static Boolean canAccessProView(Context context) {
        // Thirty days in seconds (30 × 86400).
        Integer month = 2592000;
        Long currentTime = System.currentTimeMillis() / 1000;
        Integer tryPro = getInteger(context, "tryPro");
        Integer tryProExpire = getInteger(context, "tryProExpire");
        // False only for a member whose expiry is at least 30 days ahead: an expiry of now +
        // 2592000 gives false, now + 2591999 gives true, and non-members always get true.
        if (tryPro == 1 && (currentTime + month) <= tryProExpire) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Picks the putter by each value's runtime type. Null values and other types match no branch
     * and are skipped, and keys absent from the map keep their old values.
     */
    public static void updateConfig(Context context, Map<String, Object> config) {
        for (String key : config.keySet()) {
            Object value = config.get(key);
            if (value instanceof String) {
                putString(context, key, (String)value);
            }
            if (value instanceof Long) {
                putLong(context, key, (Long)value);
            }
            if (value instanceof Integer) {
                putInteger(context, key, (Integer)value);
            }
        }
    }

    public static void updateConfimServiceTrue(Context context){
        putInteger(context, IS_CONFIRMED, 1);
    }

    /**
     * A missing flag reads as 0, so this is false until updateConfimServiceTrue has stored 1.
     */
    public static boolean isUpdatedConfimService(Context context){
        return getInteger(context, IS_CONFIRMED) > 0;
    }
}
