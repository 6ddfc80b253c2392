// Stand-in for ProductInfoReq of Huawei IAP.
package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Carries the product ids of a product query; this stub keeps the price type but, unlike Huawei's
 * class, has no getter for it.
 */
public class ProductInfoReq {

    private int priceType;
    private List<String> productIds;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
