// Stand-in for PurchaseResultInfo of Huawei IAP: always the user-cancelled code 60000, with no purchase data.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {

    public int getReturnCode() {
        return 60000;
    }

    public String getInAppPurchaseData() {
        return null;
    }

    public String getInAppDataSignature() {
        return null;
    }
}
