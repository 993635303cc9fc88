/*
 * Plain data holder for one product, keyed by productId, with a getter and setter for each field.
 */
package com.talmezo.android.target9.models;

/**
 * Holds one product of an exam level with its test counts.
 */
public class ProductListHandler {
    private String productName, productId;
    /**
     * Both default to 0 and are stored as given, with no check that attempted stays within total.
     */
    private int totalAttempted, totalTests;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getTotalAttempted() {
        return totalAttempted;
    }

    public void setTotalAttempted(int totalAttempted) {
        this.totalAttempted = totalAttempted;
    }

    public int getTotalTests() {
        return totalTests;
    }

    public void setTotalTests(int totalTests) {
        this.totalTests = totalTests;
    }
}
