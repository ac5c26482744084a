// Stand-in for the app's backend server: the Recharge part of its API (see BackendServer).
// Recharge services and packages (UAE online top-ups, more recharges, gift cards), countries,
// operators and international packages from the seed; recharge orders per user, paid through the
// Noqodi payment page, which here cannot take a payment: the page only leads back to the app's
// cancel address, and the order lookup after it finds the order unpaid and cancels it.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RechargeApi {
    static final String PAYMENT_CANCEL_URL = "https://shop.example/front/cancel";

    private final BackendServer server;
    private final Random random = new Random();
    private final List<JSONObject> orders = new ArrayList<>();

    RechargeApi(BackendServer server) {
        this.server = server;
        on("du_online_recharge", r -> servicePackage("du"));
        on("etisalat_online_recharge", r -> servicePackage("etisalat"));
        on("du_more_international", r -> servicePackage("du_more_international"));
        on("gift_cards_recharge", r -> services("gift"));
        on("home_more_recharge", r -> services("more"));
        on("get_packages_byserviceid", r -> BackendServer.ok("data", AccountApi.select(server.seedArray("recharge_packages"), "service_id", r.get("id"))));
        on("get_countries_list", r -> BackendServer.ok("data", server.seedArray("countries")));
        on("get_operators_list", this::operators);
        on("get_package_list", r -> BackendServer.ok("data", AccountApi.select(server.seedArray("international_packages"), "operator_id", r.get("id"))));
        on("create_recharge_order", this::createOrder);
        on("get_order_details_after_noqodi", this::orderAfterPayment);
        on("get_order_history_by_userid", this::history);
    }

    /** The recharge orders placed so far, oldest first. */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders);
    }

    private void on(String path, BackendServer.Handler handler) {
        server.route(path, this, handler);
    }

    private JSONObject service(String code) throws Exception {
        JSONArray rows = AccountApi.select(server.seedArray("recharge_services"), "code", code);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    /** A UAE top-up service (etisalat, du, du more international): its id and its first package. */
    private JSONObject servicePackage(String code) throws Exception {
        JSONObject service = service(code);
        JSONArray packages = service == null ? new JSONArray() : AccountApi.select(server.seedArray("recharge_packages"), "service_id", service.getString("id"));
        if (packages.length() == 0) return BackendServer.fail("no package");
        JSONObject p = packages.getJSONObject(0);
        return BackendServer.status("100", "success").put("id", service.getString("id")).put("package_id", p.getString("package_id"))
                .put("name", p.getString("name")).put("promo_name", p.getString("promo_name"))
                .put("amount_min", p.getString("amount_min")).put("amount_max", p.getString("amount_max"));
    }

    private JSONObject services(String kind) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray rows = AccountApi.select(server.seedArray("recharge_services"), "kind", kind);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject s = rows.getJSONObject(i);
            data.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name")).put("image", s.getString("image")));
        }
        return BackendServer.ok("data", data);
    }

    private JSONObject operators(BackendServer.Request r) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray rows = AccountApi.select(server.seedArray("operators"), "country_id", r.get("id"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.getJSONObject(i);
            data.put(new JSONObject().put("id", o.getString("id")).put("parent_id", o.getString("country_id"))
                    .put("type_id", o.getString("type_id")).put("is_pin_based", o.getString("is_pin_based"))
                    .put("name", o.getString("name")).put("logo", o.getString("logo")));
        }
        return BackendServer.ok("data", data);
    }

    private JSONObject createOrder(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id");
        if (server.account.user(userId) == null) return BackendServer.fail("unknown user");
        double amount;
        try {
            amount = Double.parseDouble(r.get("enter_amt").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return BackendServer.fail("invalid amount");
        JSONObject rewards = server.seed.getJSONObject("rewards");
        double fee = rewards.optDouble("recharge_processing_fee", 0);
        double total = amount + fee;
        String id = String.valueOf(orders.size() + 1);
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        JSONObject order = new JSONObject().put("id", id).put("user_id", userId).put("invoice_id", "INV" + (100000 + orders.size() + 1))
                .put("country_id", r.get("country_id")).put("country_code", r.get("country_code")).put("country_name", r.get("country_name"))
                .put("mobile_number", r.get("mobile_number")).put("provider_id", r.get("provider_id")).put("provider_name", r.get("provider_name"))
                .put("package_id", r.get("package_id")).put("package_name", r.get("package_name"))
                .put("package_currency", r.get("package_currency")).put("package_price", r.get("package_price"))
                .put("main_price", AccountApi.num(amount)).put("processing_fees", AccountApi.num(fee))
                .put("wallet_coins", "0").put("wallet_amount", "0").put("final_amount", AccountApi.num(total))
                .put("paypal_txid", "").put("paypal_status", "pending").put("order_type", r.get("type"))
                .put("final_amount_usd", AccountApi.num(total / rewards.optDouble("aed_per_usd", 3.6725)))
                .put("order_state", "0").put("api_transaction_id", "").put("instruction", "").put("api_response", "")
                .put("token", token).put("pdf_url", "").put("order_status", "0").put("created_date", AccountApi.now())
                .put("tab_type", r.get("tab_type"));
        orders.add(order);
        server.account.message(userId, "Recharge order " + order.getString("invoice_id") + " for " + r.get("package_name") + " placed, "
                + order.getString("final_amount") + " AED to pay");
        return BackendServer.status("100", "order created").put("order_id", id).put("token", token)
                .put("invoice_id", order.getString("invoice_id")).put("web_url", paymentPage(order));
    }

    /** The payment page: shows the order; no payment can be made, its only link is the cancel address. */
    private static String paymentPage(JSONObject order) throws Exception {
        String html = "<html><body><h3>Noqodi payment</h3><p>Order " + order.getString("invoice_id") + ": "
                + order.getString("final_amount") + " AED</p><p>Online payment is not available.</p>"
                + "<p><a href=\"" + PAYMENT_CANCEL_URL + "?order_id=" + order.getString("id") + "\">Back to the app</a></p></body></html>";
        return "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20");
    }

    private JSONObject orderAfterPayment(BackendServer.Request r) throws Exception {
        JSONObject order = null;
        for (JSONObject o : orders) {
            if (o.getString("id").equals(r.get("order_id")) && o.getString("token").equals(r.get("token"))) order = o;
        }
        if (order == null) return BackendServer.fail("no such order");
        if (order.getString("order_status").equals("0")) {
            order.put("order_status", "2").put("order_state", "2").put("paypal_status", "cancelled");
            server.account.message(order.getString("user_id"), "Payment for recharge order " + order.getString("invoice_id") + " was not made; the order is cancelled");
        }
        return copy(BackendServer.status("100", "success"), order);
    }

    private JSONObject history(BackendServer.Request r) throws Exception {
        return server.account.userRows(r, orders, o -> o);
    }

    private static JSONObject copy(JSONObject into, JSONObject from) throws JSONException {
        JSONArray names = from.names();
        for (int i = 0; names != null && i < names.length(); i++) into.put(names.getString(i), from.get(names.getString(i)));
        return into;
    }
}
