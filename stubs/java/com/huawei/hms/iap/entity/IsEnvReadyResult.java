// Stand-in for IsEnvReadyResult of Huawei IAP.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {

    public String getCarrierId() {
        return "";
    }
}
