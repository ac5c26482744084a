/*
 * Holds one product with its variants, an optional wishlist id and a liked flag. The shorter
 * constructor delegates to the longer one with an empty wishlist id. The variants are copied into
 * a list of the item's own, so later changes to the caller's list do not reach it. getVariants
 * hands out that internal list directly, so changes made through it do. liked is the only value
 * that can change after construction.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem {

    private String wishlistId, id, name, type, categoryName, subcategoryName, company, qty, mrp, price,
            discount, description, image, wishlistStatus;
    private ArrayList<ProductOffer> variants;
    private boolean liked;

    public CategoryItem(String id, String name, String type, String categoryName, String subcategoryName,
                        String company, String qty, String mrp, String price, String discount,
                        String description, String image, String wishlistStatus, List<ProductOffer> variants) {
        // The wishlist id is stored as an empty string when not given.
        this("", id, name, type, categoryName, subcategoryName, company, qty, mrp, price, discount,
                description, image, wishlistStatus, variants);
    }

    public CategoryItem(String wishlistId, String id, String name, String type, String categoryName,
                        String subcategoryName, String company, String qty, String mrp, String price,
                        String discount, String description, String image, String wishlistStatus,
                        List<ProductOffer> variants) {
        this.wishlistId = wishlistId;
        this.id = id;
        this.name = name;
        this.type = type;
        this.categoryName = categoryName;
        this.subcategoryName = subcategoryName;
        this.company = company;
        this.qty = qty;
        this.mrp = mrp;
        this.price = price;
        this.discount = discount;
        this.description = description;
        this.image = image;
        this.wishlistStatus = wishlistStatus;
        // A null variants argument becomes an empty list, so getVariants never returns null.
        this.variants = variants == null ? new ArrayList<ProductOffer>() : new ArrayList<>(variants);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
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

    public String getDiscount() {
        return discount;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<ProductOffer> getVariants() {
        return variants;
    }

    public String getWishlistStatus() {
        return wishlistStatus;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Starts false because no constructor sets it, and it is kept apart from the wishlistStatus
     * string.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
