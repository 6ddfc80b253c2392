// Stand-in for Iap of com.huawei.hms.iap (Huawei in-app purchases): hands out the unpaid IapClient stand-in.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
