// Stand-in for the app's backend server: the Shop part of its API (see BackendServer).
// Catalogue (categories, products with variants, medicines, diagnostic packages, banners, articles,
// served pincodes) from the seed; carts per device token, wishlists, addresses, prescriptions and
// orders made from the cart, per user. Orders paid online stay unpaid until complete_order reports
// a successful payment, which the payment stand-ins never do.
// Order status codes as the app's screens read them: "8" waiting for the customer (confirm a cash
// order, or pay an online one), "7" a prescription-only order waiting for the pharmacy, "1"
// confirmed, "2"/"3" on the way, "4" delivered, "5" cancelled.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ShopApi {
    static final String[] SECTIONS = {"Healthcare", "Medicine", "Diagnostic"};

    private final BackendServer server;
    private final Random random = new Random();
    private final List<JSONObject> cart = new ArrayList<>();
    private final List<JSONObject> wishlist = new ArrayList<>();
    private final List<JSONObject> addresses = new ArrayList<>();
    private final List<JSONObject> prescriptions = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final OrderFlow flow;
    private int nextCartId = 1, nextWishlistId = 1;

    ShopApi(BackendServer server) {
        this.server = server;
        this.flow = new OrderFlow(server, "oid", "order", "Order");
        // catalogue
        on("bannerlist", r -> BackendServer.ok("data", server.seedArray("shop_banners")));
        on("blog_list", r -> BackendServer.ok("data", server.seedArray("shop_articles")));
        on("listmaincategory", r -> BackendServer.ok("data", server.seedArray("shop_categories")));
        on("list_diagnostic", r -> BackendServer.ok("data", server.seedArray("shop_diagnostics")));
        on("productlistforhome", this::homeProducts);
        on("healthproductlistbycategoryid", this::categoryProducts);
        on("viewallhealthproducts", this::allProducts);
        on("filterproducts", this::filterProducts);
        on("getfilterlistbycategoryid", this::filterLists);
        on("healthproductdetail", this::productDetail);
        on("fullsearchdetail", this::searchMedicines);
        // cart, coupon
        on("addproductintocart", this::addToCart);
        on("updatecartbyid", this::updateCart);
        on("deleteusercartbyid", this::deleteCart);
        on("getallproductsfromcartgroupby", this::cartGrouped);
        on("getcoupanprice", this::couponPrice);
        // wishlist
        on("addproducttouserwishlist", this::addToWishlist);
        on("removeproductfromuserwishlist", this::removeFromWishlist);
        on("getproductwishlistbyuserid", this::wishlist);
        // addresses
        on("addaddressofuser", r -> saveAddress(r, false));
        on("editaddressofuser", r -> saveAddress(r, true));
        on("getlistofaddressbyuserid", this::addressList);
        on("availablepincode", r -> server.seedStrings("shop_pincodes").contains(r.get("pincode").trim())
                ? BackendServer.status("100", "delivery available") : BackendServer.fail("we do not deliver to this pincode yet"));
        // prescriptions
        on("uploadprescriptionbyuserid", this::uploadPrescription);
        on("getuploadedprescriptionbyuserid", this::prescriptionList);
        on("directuploadprescription", this::prescriptionOrder);
        // orders
        on("generateorder", this::generateOrder);
        on("getorderlistbyuserid", this::orderList);
        on("getsingleorderdetailbyorderid", this::orderDetail);
        on("cancel_order", this::cancelOrder);
        on("updateorder", this::confirmOrder);
        on("complete_order", this::completeOrder);
        on("create_transaction_token", this::transactionToken);
        on("reorder", this::reorder);
        on("refillorder", this::refill);
        on("repeat_order_list_userid", this::repeatOrders);
    }

    private void on(String path, BackendServer.Handler handler) {
        server.route(path, this, handler);
    }

    // ---- for the tests and the other parts of the server ----

    /** The stored order with this id, or null. */
    public synchronized JSONObject order(String id) {
        for (JSONObject o : orders) if (o.optString("oid").equals(id)) return o;
        return null;
    }

    /** Puts qty of a catalogue item into a device's cart as addproductintocart does; the answer's status. */
    public synchronized String putInCart(String token, String type, String productId, String variantId, int qty) throws Exception {
        BackendServer.Request add = new BackendServer.Request();
        add.params.put("device_token", token);
        add.params.put("prdct_id", productId);
        add.params.put("var_id", variantId);
        add.params.put("prdct_type", type);
        add.params.put("qty", String.valueOf(qty));
        return addToCart(add).getString("status");
    }

    /** A device's cart lines in every section (title, qty, prices...), as the cart screens read them. */
    public synchronized List<JSONObject> cart(String token) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (String type : SECTIONS) out.addAll(lines(token, type));
        return out;
    }

    // ---- catalogue ----

    private JSONObject homeProducts(BackendServer.Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject p : server.seedList("shop_products")) {
            if (p.optString("home").equals("1")) data.put(productJson(p, r.get("user_id")));
        }
        return BackendServer.ok("data", data);
    }

    private JSONObject categoryProducts(BackendServer.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : server.seedList("shop_products")) {
            if (p.optString("category_id").equals(r.get("catid"))) found.add(p);
        }
        return BackendServer.ok("data", page(found, r, r.get("user_id")));
    }

    private JSONObject allProducts(BackendServer.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : server.seedList("shop_products")) {
            if (matches(p, r.get("keyword"))) found.add(p);
        }
        return BackendServer.ok("data", page(found, r, r.get("user_id")));
    }

    private JSONObject filterProducts(BackendServer.Request r) throws Exception {
        List<String> subcategories = ids(r.get("subcategory_id")), brands = ids(r.get("brand_id"));
        double min = number(r.get("min_price"), 0), max = number(r.get("max_price"), Double.MAX_VALUE);
        JSONArray data = new JSONArray();
        for (JSONObject p : server.seedList("shop_products")) {
            if (!r.get("category_id").isEmpty() && !p.optString("category_id").equals(r.get("category_id"))) continue;
            if (!subcategories.isEmpty() && !subcategories.contains(p.optString("subcategory_id"))) continue;
            if (!brands.isEmpty() && !brands.contains(p.optString("brand_id"))) continue;
            double price = number(p.optString("offer_price"), 0);
            if (price < min || price > max || !matches(p, r.get("keyword"))) continue;
            data.put(productJson(p, r.get("user_id")));
        }
        return BackendServer.ok("data", data);
    }

    private JSONObject filterLists(BackendServer.Request r) throws Exception {
        String categoryId = r.get("category_id");
        if (row("shop_categories", "id", categoryId) == null) return BackendServer.fail("unknown category");
        JSONArray subcategories = new JSONArray(), brands = new JSONArray();
        for (JSONObject s : server.seedList("shop_subcategories")) {
            if (s.optString("category_id").equals(categoryId)) subcategories.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name")));
        }
        List<String> seen = new ArrayList<>();
        for (JSONObject p : server.seedList("shop_products")) {
            String brandId = p.optString("brand_id");
            if (!p.optString("category_id").equals(categoryId) || seen.contains(brandId)) continue;
            seen.add(brandId);
            JSONObject b = row("shop_brands", "id", brandId);
            if (b != null) brands.put(new JSONObject().put("id", brandId).put("name", b.getString("name")));
        }
        return BackendServer.ok("data", new JSONObject().put("subcategory", subcategories).put("brand", brands));
    }

    private JSONObject productDetail(BackendServer.Request r) throws Exception {
        JSONObject p = row("shop_products", "product_id", r.get("id"));
        if (p == null) return BackendServer.fail("no such product");
        JSONObject data = productJson(p, r.get("user_id"));
        JSONArray images = new JSONArray();
        JSONArray all = p.optJSONArray("images");
        for (int i = 0; all != null && i < all.length(); i++) images.put(new JSONObject().put("image", all.getString(i)));
        return BackendServer.ok("data", data.put("product_images", images));
    }

    private JSONObject searchMedicines(BackendServer.Request r) throws Exception {
        String keyword = r.get("keyword").trim().toLowerCase(Locale.ROOT);
        JSONArray data = new JSONArray();
        for (JSONObject m : server.seedList("shop_medicines")) {
            JSONArray variations = new JSONArray();
            JSONArray vs = m.getJSONArray("variation");
            boolean hit = m.getString("title").toLowerCase(Locale.ROOT).contains(keyword);
            for (int i = 0; i < vs.length(); i++) {
                JSONObject v = new JSONObject(vs.getJSONObject(i).toString()).put("med_id", m.getString("id"));
                hit |= v.optString("title").toLowerCase(Locale.ROOT).contains(keyword);
                variations.put(v);
            }
            if (hit) data.put(new JSONObject().put("id", m.getString("id")).put("title", m.getString("title"))
                    .put("variant", String.valueOf(variations.length())).put("variation", variations));
        }
        return BackendServer.ok("data", data);
    }

    private JSONObject productJson(JSONObject p, String userId) throws JSONException {
        JSONObject category = row("shop_categories", "id", p.optString("category_id"));
        JSONObject subcategory = row("shop_subcategories", "id", p.optString("subcategory_id"));
        JSONObject brand = row("shop_brands", "id", p.optString("brand_id"));
        JSONArray images = p.optJSONArray("images");
        return new JSONObject().put("product_id", p.getString("product_id")).put("product_title", p.getString("product_title"))
                .put("product_type", p.getString("product_type"))
                .put("category_name", category == null ? "" : category.getString("name"))
                .put("subcategory_name", subcategory == null ? "" : subcategory.getString("name"))
                .put("brand_title", brand == null ? "" : brand.getString("name"))
                .put("qty", p.optString("qty")).put("base_price", p.optString("base_price")).put("offer_price", p.optString("offer_price"))
                .put("discount", p.optString("discount")).put("description", p.optString("description"))
                .put("images", images == null || images.length() == 0 ? "" : images.getString(0))
                .put("is_wishlist", wished(userId, p.getString("product_id")) != null ? "1" : "0")
                .put("variation", p.has("variation") ? new JSONArray(p.getJSONArray("variation").toString()) : new JSONArray());
    }

    private JSONArray page(List<JSONObject> found, BackendServer.Request r, String userId) throws Exception {
        int size = server.seed.getJSONObject("shop_settings").optInt("page_size", 10);
        int page = (int) Math.max(1, number(r.get("page"), 1));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) data.put(productJson(found.get(i), userId));
        return data;
    }

    private boolean matches(JSONObject p, String keyword) throws JSONException {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return true;
        JSONObject brand = row("shop_brands", "id", p.optString("brand_id"));
        JSONObject category = row("shop_categories", "id", p.optString("category_id"));
        return p.optString("product_title").toLowerCase(Locale.ROOT).contains(k)
                || (brand != null && brand.getString("name").toLowerCase(Locale.ROOT).contains(k))
                || (category != null && category.getString("name").toLowerCase(Locale.ROOT).contains(k));
    }

    // ---- cart ----

    /** What a cart line shows: title, image, brand, prices; null when the item is not in the catalogue. */
    private JSONObject item(String type, String productId, String variantId) throws JSONException {
        JSONObject out = new JSONObject();
        if (type.equals("Healthcare")) {
            JSONObject p = row("shop_products", "product_id", productId);
            if (p == null) return null;
            JSONObject brand = row("shop_brands", "id", p.optString("brand_id"));
            JSONArray images = p.optJSONArray("images");
            out.put("title", p.getString("product_title")).put("brand", brand == null ? "" : brand.getString("name"))
                    .put("image", images == null || images.length() == 0 ? "" : images.getString(0))
                    .put("base_price", p.getString("base_price")).put("discount", p.getString("discount")).put("offer_price", p.getString("offer_price"));
            JSONArray vs = p.optJSONArray("variation");
            if (vs != null && vs.length() > 0) {
                JSONObject v = find(vs, "variation_id", variantId);
                if (v == null) return null;
                out.put("title", p.getString("product_title") + " " + v.getString("variation_title"))
                        .put("base_price", v.getString("base_price")).put("discount", v.getString("discount"))
                        .put("offer_price", v.getString("offer_price"));
                if (!v.optString("images").isEmpty()) out.put("image", v.getString("images"));
            }
            return out;
        }
        if (type.equals("Medicine")) {
            JSONObject m = row("shop_medicines", "id", productId);
            JSONObject v = m == null ? null : find(m.getJSONArray("variation"), "var_id", variantId);
            if (v == null) return null;
            return out.put("title", v.getString("title")).put("brand", m.optString("company")).put("image", m.optString("image"))
                    .put("base_price", v.getString("base_price")).put("discount", v.getString("perc_off")).put("offer_price", v.getString("offer_price"));
        }
        if (type.equals("Diagnostic")) {
            JSONObject d = row("shop_diagnostics", "id", productId);
            if (d == null) return null;
            return out.put("title", d.getString("title")).put("brand", d.getString("company_name")).put("image", d.getString("image"))
                    .put("base_price", d.getString("base_price")).put("discount", d.getString("discount")).put("offer_price", d.getString("final_price"));
        }
        return null;
    }

    private JSONObject addToCart(BackendServer.Request r) throws Exception {
        String token = r.get("device_token"), type = section(r.get("prdct_type"));
        int qty = (int) number(r.get("qty"), 0);
        if (token.isEmpty()) return BackendServer.fail("device token required");
        if (type == null || qty < 1) return BackendServer.fail("bad product type or quantity");
        String productId = r.get("prdct_id"), variantId = r.get("var_id").isEmpty() ? "0" : r.get("var_id");
        if (item(type, productId, variantId) == null) return BackendServer.fail("no such product");
        for (JSONObject line : cart) {
            if (line.getString("device_token").equals(token) && line.getString("prdct_type").equals(type)
                    && line.getString("prdct_id").equals(productId) && line.getString("var_id").equals(variantId)) {
                line.put("qty", line.getInt("qty") + qty);
                return BackendServer.status("100", "cart updated").put("cart_id", line.getString("cart_id"));
            }
        }
        String id = String.valueOf(nextCartId++);
        cart.add(new JSONObject().put("cart_id", id).put("device_token", token).put("prdct_id", productId)
                .put("var_id", variantId).put("prdct_type", type).put("qty", qty).put("created_date", AccountApi.now()));
        return BackendServer.status("100", "added to cart").put("cart_id", id);
    }

    private JSONObject updateCart(BackendServer.Request r) throws Exception {
        JSONObject line = cartLine(r.get("cart_id"));
        int qty = (int) number(r.get("qty"), 0);
        if (line == null) return BackendServer.fail("no such cart item");
        if (qty < 1) return BackendServer.fail("bad quantity");
        line.put("qty", qty);
        return BackendServer.status("100", "cart updated");
    }

    private JSONObject deleteCart(BackendServer.Request r) throws Exception {
        JSONObject line = cartLine(r.get("cart_id"));
        if (line == null) return BackendServer.fail("no such cart item");
        cart.remove(line);
        return BackendServer.status("100", "removed from cart");
    }

    private JSONObject cartGrouped(BackendServer.Request r) throws Exception {
        JSONObject data = new JSONObject();
        double total = 0;
        int count = 0;
        for (String type : SECTIONS) {
            JSONArray rows = new JSONArray();
            for (JSONObject line : lines(r.get("device_token"), type)) {
                rows.put(line);
                total += line.getDouble("offer_price") * line.getInt("qty");
                count++;
            }
            data.put(type, rows);
        }
        return BackendServer.ok("data", data).put("count", String.valueOf(count)).put("total", AccountApi.num(total));
    }

    /** The cart lines of a device token in one section, as the cart screens read them. */
    private List<JSONObject> lines(String token, String type) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if (token.isEmpty()) return out;
        for (JSONObject line : cart) {
            if (!line.getString("device_token").equals(token) || !line.getString("prdct_type").equals(type)) continue;
            JSONObject item = item(type, line.getString("prdct_id"), line.getString("var_id"));
            if (item == null) continue;
            out.add(item.put("cart_id", line.getString("cart_id")).put("prdct_id", line.getString("prdct_id"))
                    .put("var_id", line.getString("var_id")).put("prdct_type", type).put("qty", String.valueOf(line.getInt("qty"))));
        }
        return out;
    }

    private JSONObject cartLine(String id) {
        for (JSONObject line : cart) if (line.optString("cart_id").equals(id)) return line;
        return null;
    }

    // ---- coupons ----

    private JSONObject couponPrice(BackendServer.Request r) throws Exception {
        JSONObject offer = server.account.offer(r.get("coupan_code").trim());
        if (offer == null) return BackendServer.status("102", "invalid coupon");
        double subtotal = number(r.get("subtotal"), 0);
        if (subtotal < number(offer.optString("min_amount"), 0)) return BackendServer.status("103", "cart total too low for this coupon");
        if (couponUsed(r.get("user_id"), offer.getString("promo_code"))) return BackendServer.status("104", "coupon already used");
        return BackendServer.ok("data", new JSONObject().put("coupan_price", AccountApi.num(discount(offer, subtotal)))
                .put("type", offer.getString("type")).put("coupan_code", offer.getString("promo_code")));
    }

    private static double discount(JSONObject offer, double subtotal) {
        double value = number(offer.optString("discount"), 0);
        double d = offer.optString("type").equalsIgnoreCase("percent") ? subtotal * value / 100 : value;
        // whole rupees, as the app shows the coupon
        return Math.round(Math.min(d, subtotal));
    }

    private boolean couponUsed(String userId, String code) {
        for (JSONObject o : orders) {
            if (o.optString("user_id").equals(userId) && o.optString("coupan").equalsIgnoreCase(code) && !o.optString("status").equals("5")) return true;
        }
        return false;
    }

    // ---- wishlist ----

    private JSONObject addToWishlist(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id"), productId = r.get("prdct_id");
        if (server.account.user(userId) == null) return BackendServer.fail("unknown user");
        if (row("shop_products", "product_id", productId) == null) return BackendServer.fail("no such product");
        JSONObject w = wished(userId, productId);
        if (w == null) {
            w = new JSONObject().put("wishlist_id", String.valueOf(nextWishlistId++)).put("user_id", userId).put("product_id", productId);
            wishlist.add(w);
        }
        return BackendServer.status("100", "added to wishlist").put("wishlist_id", w.getString("wishlist_id"));
    }

    private JSONObject removeFromWishlist(BackendServer.Request r) throws Exception {
        JSONObject w = wished(r.get("user_id"), r.get("prdct_id"));
        if (w == null) return BackendServer.fail("not in wishlist");
        wishlist.remove(w);
        return BackendServer.status("100", "removed from wishlist");
    }

    private JSONObject wishlist(BackendServer.Request r) throws Exception {
        return server.account.userRows(r, wishlist, w -> {
            JSONObject p = row("shop_products", "product_id", w.getString("product_id"));
            return p == null ? null : productJson(p, r.get("user_id")).put("wishlist_id", w.getString("wishlist_id"));
        });
    }

    private JSONObject wished(String userId, String productId) {
        for (JSONObject w : wishlist) {
            if (w.optString("user_id").equals(userId) && w.optString("product_id").equals(productId)) return w;
        }
        return null;
    }

    // ---- addresses ----

    private JSONObject saveAddress(BackendServer.Request r, boolean edit) throws Exception {
        JSONObject a;
        if (edit) {
            a = address(r.get("id"));
            if (a == null) return BackendServer.fail("no such address");
        } else {
            if (server.account.user(r.get("user_id")) == null) return BackendServer.fail("unknown user");
            a = new JSONObject().put("id", String.valueOf(addresses.size() + 1)).put("user_id", r.get("user_id"));
        }
        for (String k : new String[]{"patient_name", "building_name", "street_name", "pincode", "mobile_number"}) {
            if (r.get(k).trim().isEmpty()) return BackendServer.fail(k.replace('_', ' ') + " required");
        }
        for (String k : new String[]{"patient_name", "building_name", "street_name", "pincode", "mobile_number", "address_type"}) {
            a.put(k, r.get(k).trim());
        }
        if (!edit) addresses.add(a);
        return BackendServer.status("100", edit ? "address updated" : "address added").put("id", a.getString("id"));
    }

    private JSONObject addressList(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id");
        if (server.account.user(userId) == null) return BackendServer.fail("unknown user");
        JSONArray data = new JSONArray();
        for (JSONObject a : addresses) if (a.getString("user_id").equals(userId)) data.put(a);
        return BackendServer.ok("data", data);
    }

    private JSONObject address(String id) {
        for (JSONObject a : addresses) if (a.optString("id").equals(id)) return a;
        return null;
    }

    // ---- prescriptions ----

    private JSONObject uploadPrescription(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id");
        if (server.account.user(userId) == null) return BackendServer.fail("unknown user");
        byte[] file = r.files.get("prescription");
        String url;
        String id = String.valueOf(prescriptions.size() + 1);
        if (file != null && file.length > 0) {
            String name = "prescription_" + userId + "_" + id + ".jpg";
            url = server.upload(name, file);
        } else if (!r.get("prescription").trim().isEmpty()) {
            String given = r.get("prescription").trim();
            url = given.startsWith("http") ? given : server.uploadUrl(given.substring(given.lastIndexOf('/') + 1));
        } else {
            return BackendServer.fail("no prescription received");
        }
        prescriptions.add(new JSONObject().put("id", id).put("user_id", userId).put("prescription", url).put("created_date", AccountApi.now()));
        return BackendServer.status("100", "prescription uploaded").put("id", id).put("prescription", url);
    }

    private JSONObject prescriptionList(BackendServer.Request r) throws Exception {
        return server.account.userRows(r, prescriptions, q -> q);
    }

    /** The user's prescriptions named by the repeated prescription[] field (ids); other entries are left out. */
    private JSONArray chosenPrescriptions(BackendServer.Request r, String userId) throws JSONException {
        JSONArray out = new JSONArray();
        List<String> ids = r.params.containsKey("prescription[]") ? r.all("prescription[]") : ids(r.get("prescription"));
        for (String id : ids) {
            for (JSONObject q : prescriptions) {
                if (q.getString("id").equals(id.trim()) && q.getString("user_id").equals(userId)) {
                    out.put(new JSONObject().put("prescription_id", q.getString("id")).put("prescription", q.getString("prescription")));
                }
            }
        }
        return out;
    }

    private JSONObject prescriptionOrder(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id");
        if (server.account.user(userId) == null) return BackendServer.fail("unknown user");
        JSONObject a = address(r.get("address_id"));
        if (a == null || !a.getString("user_id").equals(userId)) return BackendServer.fail("choose a delivery address");
        JSONArray chosen = chosenPrescriptions(r, userId);
        if (chosen.length() == 0) return BackendServer.fail("choose a prescription");
        JSONObject o = newOrder(userId, a, r.get("payment_type"), "Medicine", "1", "7").put("prescription", chosen);
        orders.add(o);
        server.account.notifyOrder(userId, o.getString("oid"), "Prescription order " + o.getString("invoice_id") + " received. The pharmacy will check it and send you the bill.");
        return BackendServer.status("100", "prescription order placed").put("order_id", o.getString("oid")).put("invoice_id", o.getString("invoice_id"));
    }

    // ---- orders ----

    private JSONObject newOrder(String userId, JSONObject address, String paymentType, String productType, String repeat, String status) throws JSONException {
        String oid = String.valueOf(orders.size() + 1);
        return new JSONObject().put("oid", oid).put("user_id", userId).put("invoice_id", "MSO" + (100000 + orders.size() + 1))
                .put("sub_total", "0").put("coupan", "").put("coupan_on", "").put("coupan_charge", "0")
                .put("shipping_charge", "0").put("grand_total", "0").put("from_wallet", "0").put("wallet_type", "")
                .put("payment_type", paymentType.isEmpty() ? "Cash On Delivery" : paymentType).put("payment_status", "unpaid")
                .put("token", "").put("transaction_id", "").put("address_id", address.getString("id"))
                .put("building_name", address.getString("building_name")).put("street_name", address.getString("street_name"))
                .put("pincode", address.getString("pincode")).put("patient_name", address.getString("patient_name"))
                .put("mobile_number", address.getString("mobile_number")).put("product_type", productType)
                .put("repeat_order", repeat.isEmpty() ? "1" : repeat).put("status", status).put("created_date", AccountApi.now())
                .put("products", new JSONArray()).put("prescription", new JSONArray());
    }

    /** Failure answer of generateorder: the keys the order screens read before the status. */
    private static JSONObject orderFail(String message) throws JSONException {
        return BackendServer.fail(message).put("order_id", "").put("invoice_id", "").put("amount", "0").put("token", "");
    }

    private JSONObject generateOrder(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id"), token = r.get("device_tocken").isEmpty() ? r.get("device_token") : r.get("device_tocken");
        if (server.account.user(userId) == null) return orderFail("unknown user");
        JSONObject a = address(r.get("address_id"));
        if (a == null || !a.getString("user_id").equals(userId)) return orderFail("choose a delivery address");
        if (!server.seedStrings("shop_pincodes").contains(a.getString("pincode"))) return orderFail("we do not deliver to this pincode yet");
        JSONArray products = new JSONArray();
        Map<String, Double> sections = new HashMap<>();
        double subtotal = 0;
        String productType = "";
        List<String> cartIds = new ArrayList<>();
        for (String type : SECTIONS) {
            for (JSONObject line : lines(token, type)) {
                double lineTotal = line.getDouble("offer_price") * line.getInt("qty");
                subtotal += lineTotal;
                sections.put(type, sections.containsKey(type) ? sections.get(type) + lineTotal : lineTotal);
                if (productType.isEmpty()) productType = type;
                cartIds.add(line.getString("cart_id"));
                products.put(new JSONObject().put("prdct_id", line.getString("prdct_id")).put("var_id", line.getString("var_id"))
                        .put("product_type", type).put("product_title", line.getString("title")).put("brand", line.getString("brand"))
                        .put("base_price", line.getString("base_price")).put("offer_price", line.getString("offer_price"))
                        .put("discount", line.getString("discount")).put("images", line.getString("image")).put("qty", line.getString("qty")));
            }
        }
        if (products.length() == 0) return orderFail("your cart is empty");
        JSONArray chosen = chosenPrescriptions(r, userId);

        double couponCharge = 0;
        String code = r.get("coupan").trim();
        if (!code.isEmpty()) {
            JSONObject offer = server.account.offer(code);
            String on = section(r.get("coupan_on"));
            double base = on != null && sections.containsKey(on) ? sections.get(on) : subtotal;
            if (offer == null || base < number(offer.optString("min_amount"), 0)) return orderFail("coupon not valid for this cart");
            if (couponUsed(userId, offer.getString("promo_code"))) return orderFail("coupon already used");
            couponCharge = discount(offer, base);
            code = offer.getString("promo_code");
        }
        double fromWallet = Math.min(Math.max(0, number(r.get("from_wallet"), 0)), subtotal - couponCharge);
        String walletType = r.get("wallet_type").trim();
        boolean cod = r.get("payment_type").equalsIgnoreCase("Cash On Delivery");
        JSONObject o = newOrder(userId, a, cod ? "Cash On Delivery" : "Net Banking", productType, r.get("repeat_order"), "8");
        if (fromWallet > 0 && !walletType.isEmpty()) {
            double balance = server.account.balance(userId, walletType);
            if (fromWallet > balance && fromWallet - balance < 1) fromWallet = balance;
        }
        if (fromWallet > 0) {
            if (walletType.isEmpty() || !server.account.debit(userId, walletType, fromWallet, o.getString("oid"), "Paid for order " + o.getString("invoice_id"))) {
                return orderFail("not enough money in the wallet");
            }
        }
        double grandTotal = AccountApi.round(subtotal - couponCharge - fromWallet);
        o.put("sub_total", AccountApi.num(subtotal)).put("coupan", code).put("coupan_on", code.isEmpty() ? "" : r.get("coupan_on"))
                .put("coupan_charge", AccountApi.num(couponCharge)).put("grand_total", AccountApi.num(grandTotal))
                .put("from_wallet", AccountApi.num(fromWallet)).put("wallet_type", fromWallet > 0 ? walletType : "")
                .put("products", products).put("prescription", chosen).put("device_token", token);
        if (!cod && grandTotal > 0) {
            o.put("token", newToken());
        } else if (grandTotal <= 0) {
            o.put("payment_status", "paid").put("status", "1");
        }
        orders.add(o);
        for (int i = cart.size() - 1; i >= 0; i--) if (cartIds.contains(cart.get(i).getString("cart_id"))) cart.remove(i);
        server.account.notifyOrder(userId, o.getString("oid"), "Order " + o.getString("invoice_id") + " placed: Rs " + o.getString("grand_total")
                + (o.getString("status").equals("1") ? "." : cod ? ". Please confirm it." : ". Waiting for payment."));
        if (!o.getString("repeat_order").equals("1")) {
            server.account.remind(userId, o.getString("oid"), "Refill of order " + o.getString("invoice_id") + " due on " + AccountApi.today((int) number(o.getString("repeat_order"), 30)));
        }
        return BackendServer.status("100", "order placed").put("order_id", o.getString("oid")).put("invoice_id", o.getString("invoice_id"))
                .put("amount", o.getString("grand_total")).put("token", o.getString("token"));
    }

    private JSONObject orderList(BackendServer.Request r) throws Exception {
        return server.account.userRows(r, orders, o -> {
            int items = o.getJSONArray("products").length();
            return new JSONObject().put("id", o.getString("oid")).put("order_id", o.getString("invoice_id"))
                    .put("created_date", o.getString("created_date")).put("items", String.valueOf(items == 0 ? o.getJSONArray("prescription").length() : items))
                    .put("payment_type", o.getString("payment_type")).put("status", o.getString("status"))
                    .put("grand_total", o.getString("grand_total")).put("product_type", o.getString("product_type"));
        });
    }

    private JSONObject orderDetail(BackendServer.Request r) throws Exception {
        JSONObject o = order(r.get("order_id"));
        if (o == null) return BackendServer.fail("no such order");
        JSONObject data = new JSONObject(o.toString());
        data.remove("token");
        data.remove("device_token");
        return BackendServer.ok("data", data);
    }

    private JSONObject cancelOrder(BackendServer.Request r) throws Exception {
        return flow.cancel(r, order(r.get("order_id")), "5", Arrays.asList("0", "1", "2", "7", "8"), o -> {
            String userId = o.getString("user_id"), oid = o.getString("oid");
            double wallet = number(o.getString("from_wallet"), 0);
            if (wallet > 0) server.account.credit(userId, o.getString("wallet_type"), wallet, oid, "Refund for cancelled order " + o.getString("invoice_id"));
            if (o.getString("payment_status").equals("paid") && !o.getString("payment_type").equals("Cash On Delivery")) {
                server.account.credit(userId, "ewallet", number(o.getString("grand_total"), 0), oid, "Refund for cancelled order " + o.getString("invoice_id"));
            }
        });
    }

    private JSONObject confirmOrder(BackendServer.Request r) throws Exception {
        return flow.confirm(order(r.get("order_id")), "8", "1");
    }

    private JSONObject completeOrder(BackendServer.Request r) throws Exception {
        return flow.complete(r, order(r.get("order_id")), "8", "1");
    }

    private JSONObject transactionToken(BackendServer.Request r) throws Exception {
        String invoice = r.get("invoice_id");
        double amount = number(r.get("amount"), -1);
        JSONObject o = null;
        for (JSONObject q : orders) if (q.getString("invoice_id").equals(invoice)) o = q;
        if (o != null) {
            if (o.getString("payment_status").equals("paid") || !o.getString("status").equals("8")) return BackendServer.fail("order is not waiting for payment");
            if (Math.abs(amount - number(o.getString("grand_total"), 0)) > 0.5) return BackendServer.fail("amount does not match the order");
            o.put("token", newToken());
            return BackendServer.ok("data", new JSONObject().put("status", "OK").put("message", "Token generated").put("cftoken", o.getString("token")));
        }
        String labToken = server.lab.paymentToken(invoice, amount);
        if (labToken == null) return BackendServer.fail("no order waiting for payment with this invoice and amount");
        return BackendServer.ok("data", new JSONObject().put("status", "OK").put("message", "Token generated").put("cftoken", labToken));
    }

    private JSONObject reorder(BackendServer.Request r) throws Exception {
        JSONObject o = order(r.get("order_id"));
        String token = r.get("device_token");
        if (o == null || token.isEmpty()) return BackendServer.fail("no such order");
        JSONArray products = o.getJSONArray("products");
        int added = 0;
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (putInCart(token, p.getString("product_type"), p.getString("prdct_id"), p.getString("var_id"), (int) number(p.getString("qty"), 0)).equals("100")) added++;
        }
        if (added == 0) return BackendServer.fail("none of the items of this order can be ordered now");
        return BackendServer.status("100", added + " items put in your cart").put("count", String.valueOf(added));
    }

    private JSONObject refill(BackendServer.Request r) throws Exception {
        JSONObject old = order(r.get("order_id"));
        if (old == null || old.getJSONArray("products").length() == 0) return BackendServer.fail("no such order");
        if (old.getString("status").equals("5")) return BackendServer.fail("order was cancelled");
        JSONObject a = address(old.getString("address_id"));
        if (a == null) return BackendServer.fail("the delivery address no longer exists");
        JSONObject o = newOrder(old.getString("user_id"), a, "Cash On Delivery", old.getString("product_type"), old.getString("repeat_order"), "8");
        JSONArray products = new JSONArray(old.getJSONArray("products").toString());
        double subtotal = 0;
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            JSONObject now = item(p.getString("product_type"), p.getString("prdct_id"), p.getString("var_id"));
            if (now == null) return BackendServer.fail("an item of this order is no longer sold");
            p.put("base_price", now.getString("base_price")).put("offer_price", now.getString("offer_price")).put("discount", now.getString("discount"));
            subtotal += now.getDouble("offer_price") * number(p.getString("qty"), 1);
        }
        o.put("products", products).put("prescription", new JSONArray(old.getJSONArray("prescription").toString()))
                .put("sub_total", AccountApi.num(subtotal)).put("grand_total", AccountApi.num(subtotal)).put("refill_of", old.getString("oid"));
        orders.add(o);
        server.account.notifyOrder(o.getString("user_id"), o.getString("oid"), "Refill order " + o.getString("invoice_id") + " placed from order "
                + old.getString("invoice_id") + ". Please confirm it.");
        server.account.remind(o.getString("user_id"), o.getString("oid"), "Next refill of order " + old.getString("invoice_id") + " due on "
                + AccountApi.today((int) number(old.getString("repeat_order"), 30)));
        return BackendServer.status("100", "refill order placed").put("order_id", o.getString("oid")).put("invoice_id", o.getString("invoice_id"));
    }

    private JSONObject repeatOrders(BackendServer.Request r) throws Exception {
        return server.account.userRows(r, orders, o -> o.has("refill_of") || o.getString("status").equals("5")
                || number(o.getString("repeat_order"), 1) <= 1 || o.getJSONArray("products").length() == 0 ? null
                : new JSONObject().put("oid", o.getString("oid")).put("invoice_id", o.getString("invoice_id"))
                        .put("created_date", o.getString("created_date")).put("grand_total", o.getString("grand_total"))
                        .put("repeat_order", o.getString("repeat_order")));
    }

    // ---- helpers ----

    String newToken() {
        StringBuilder b = new StringBuilder("cf");
        for (int i = 0; i < 24; i++) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }

    private static String section(String type) {
        for (String s : SECTIONS) if (s.equalsIgnoreCase(type == null ? "" : type.trim())) return s;
        return null;
    }

    private JSONObject row(String key, String field, String value) throws JSONException {
        return find(server.seed.optJSONArray(key), field, value);
    }

    private static JSONObject find(JSONArray rows, String field, String value) throws JSONException {
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : (csv == null ? "" : csv).split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static double number(String s, double fallback) {
        try {
            return s == null || s.trim().isEmpty() ? fallback : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
