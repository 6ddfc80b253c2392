// Stand-in for JosApps of com.huawei.hms.jos (Huawei app services): hands out the update client stand-in.
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
