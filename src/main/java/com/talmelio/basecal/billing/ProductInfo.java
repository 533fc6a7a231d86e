/*
 * Holds one purchasable product: a version and a product id fixed when it is built, and a price,
 * title and description filled in later.
 */
package com.talmelio.basecal.billing;

public class ProductInfo{
    /**
     * There are no setters for version and productId, so they never change after construction.
     */
    private int version;
    private String productId;
    /**
     * These three stay null until their setters are called, so readers must allow for null.
     */
    private String price;
    private String title;
    private String description;

    public ProductInfo(int version, String productId){
        this.version = version;
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    public String getProductId() {
        return productId;
    }

    public String getDescription() {
        return description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
