package app.model;

/** A Medicine-section cart line: a CartItem without the item id. */
public class MedicineCartItem extends CartItem {

    public MedicineCartItem(String cartId, String productId, String variantId, String productName, String image, String productType, String company, String price, String originalPrice, String savePercent, String quantity) {
        super(cartId, productId, variantId, "", productName, image, productType, company, price, originalPrice, savePercent, quantity);
    }
}
