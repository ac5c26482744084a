/*
 * Holds one cart line with every value kept as a string and no setters, so callers parse price and
 * quantity themselves. Several getters are aliases that read the same field: getImage and
 * getImageUrl, getCompany and getCompanyName, getOriginalPrice and getStrikePrice, and
 * getSavePercent and getSavePercentage. Callers using either name therefore get the same value.
 */
package app.model;

public class CartItem {

    private String cartId, productId, variantId, productName, image, productType, company, price, originalPrice, savePercent, quantity;

    /**
     * Values are stored exactly as given, with no null checks or number parsing.
     */
    public CartItem(String cartId, String productId, String variantId, String itemId, String productName, String image, String productType, String company, String price, String originalPrice, String savePercent, String quantity) {
        this.cartId = cartId;
        this.productId = productId;
        this.variantId = variantId;
        this.productName = productName;
        this.image = image;
        this.productType = productType;
        this.company = company;
        this.price = price;
        this.originalPrice = originalPrice;
        this.savePercent = savePercent;
        this.quantity = quantity;
    }

    public String getCartId() {
        return cartId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductName() {
        return productName;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return image;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyName() {
        return company;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Same value as getOriginalPrice.
     */
    public String getStrikePrice() {
        return originalPrice;
    }

    public String getSavePercent() {
        return savePercent;
    }

    public String getSavePercentage() {
        return savePercent;
    }

    public String getQuantity() {
        return quantity;
    }
}
