/* Stand-in for HMS Core's In-App Purchases kit (not available here): one product of obtainProductInfo. */
package com.huawei.hms.iap.entity;

/**
 * Immutable product record holding a subset of HMS Core's ProductInfo fields, each returned
 * exactly as constructed.
 */
public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String productName;
    private final String productDesc;
    private final String price;
    private final String currency;
    private final long microsPrice;

    public ProductInfo(String productId, int priceType, String productName, String productDesc,
                       String price, String currency, long microsPrice) {
        this.productId = productId;
        this.priceType = priceType;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        this.currency = currency;
        this.microsPrice = microsPrice;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }
}
