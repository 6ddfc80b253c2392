// Stand-in for ProductInfo of Huawei IAP: named after its product id.
package com.huawei.hms.iap.entity;

public class ProductInfo {

    private final String productId;

    public ProductInfo(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productId;
    }

    public String getPrice() {
        return "¥0.00";
    }

    public String getProductDesc() {
        return productId;
    }
}
