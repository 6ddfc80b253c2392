// Stand-in for InAppPurchaseData of Huawei IAP: parses the JSON but always reports an unpaid, invalid subscription.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {

    private final JSONObject json;

    public InAppPurchaseData(String data) throws JSONException {
        json = new JSONObject(data);
    }

    public int getPurchaseState() {
        return -1;
    }

    public boolean isSubValid() {
        return false;
    }

    public long getExpirationDate() {
        return 0;
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getOriSubscriptionId() {
        return json.optString("oriSubscriptionId");
    }
}
