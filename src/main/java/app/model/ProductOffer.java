/*
 * One variant of a product, filled through setters after the no-argument constructor, so any field
 * not set stays null. getMrp returns the base price and getPrice the offer price. For example,
 * basePrice "200" and offerPrice "150" give getMrp "200" and getPrice "150". The discount is
 * stored as given, not computed from these.
 */
package app.model;

public class ProductOffer {

    private String variationId, variationTitle, attributeTitle, qty, basePrice, offerPrice, discount, images;

    public void setVariationId(String variationId) {
        this.variationId = variationId;
    }

    public void setVariationTitle(String variationTitle) {
        this.variationTitle = variationTitle;
    }

    public void setAttributeTitle(String attributeTitle) {
        this.attributeTitle = attributeTitle;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * Reads offerPrice, not basePrice.
     */
    public String getPrice() {
        return offerPrice;
    }

    public String getMrp() {
        return basePrice;
    }
}
