package app.model;

public class CartItem2 {

    private String cartId, productId, variantId, name, image, productType, company, price, mrp, discount, quantity;

    public CartItem2(String cartId, String productId, String variantId, String name, String image, String productType, String company, String price, String mrp, String discount, String quantity) {
        this.cartId = cartId;
        this.productId = productId;
        this.variantId = variantId;
        this.name = name;
        this.image = image;
        this.productType = productType;
        this.company = company;
        this.price = price;
        this.mrp = mrp;
        this.discount = discount;
        this.quantity = quantity;
    }

    public CartItem2(String productId, String variantId, String name, String image, String productType, String company, String price, String mrp, String discount, String quantity) {
        this("", productId, variantId, name, image, productType, company, price, mrp, discount, quantity);
    }

    public String getCartId() {
        return cartId;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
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

    public String getPrice() {
        return price;
    }

    public String getMrp() {
        return mrp;
    }

    public String getStrikePrice() {
        return mrp;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSavePercentage() {
        return discount;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getProductType() {
        return productType;
    }
}
