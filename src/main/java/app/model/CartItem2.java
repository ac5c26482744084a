/*
 * A CartItem whose extra getters give other names to existing fields: name reads productName, mrp
 * reads originalPrice and discount reads savePercent.
 */
package app.model;

public class CartItem2 extends CartItem {

    public CartItem2(String cartId, String productId, String variantId, String name, String image, String productType, String company, String price, String mrp, String discount, String quantity) {
        // Arguments map position by position: name becomes productName, mrp becomes originalPrice
        // and discount becomes savePercent.
        super(cartId, productId, variantId, "", name, image, productType, company, price, mrp, discount, quantity);
    }

    /**
     * Builds a line without a cart id, which is stored as an empty string.
     */
    public CartItem2(String productId, String variantId, String name, String image, String productType, String company, String price, String mrp, String discount, String quantity) {
        this("", productId, variantId, name, image, productType, company, price, mrp, discount, quantity);
    }

    public String getName() {
        return getProductName();
    }

    public String getMrp() {
        return getOriginalPrice();
    }

    public String getDiscount() {
        return getSavePercent();
    }
}
