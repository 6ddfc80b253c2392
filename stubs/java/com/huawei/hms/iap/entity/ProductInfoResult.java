// Stand-in for ProductInfoResult of Huawei IAP: one ProductInfo per product id asked for.
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoResult {

    private final List<ProductInfo> productInfoList = new ArrayList<>();

    public ProductInfoResult(List<String> productIds) {
        if (productIds != null) {
            for (String id : productIds) productInfoList.add(new ProductInfo(id));
        }
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
