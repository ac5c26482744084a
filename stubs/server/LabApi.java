// Stand-in for the app's backend server: the Lab part of its API (see BackendServer).
// Home sample collection: an API key handed out per session, served pincodes, the test list and
// time slots (a few bookings per slot and date) from the seed; lab-test carts per device token,
// bookings made from the cart per user, and package inquiries. Bookings paid online stay unpaid
// until complete_order_thyrocare reports a successful payment, which the payment stand-ins never do.
// Booking status codes as the app's screens read them: "1" waiting for the customer to confirm a
// cash booking, "2" waiting for an online payment, "0" booked, "4" cancelled.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class LabApi {
    private final BackendServer server;
    private final Random random = new Random();
    private final Set<String> keys = new HashSet<>();
    private final List<JSONObject> cart = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> inquiries = new ArrayList<>();
    private final OrderFlow flow;
    private int nextCartId = 1;

    LabApi(BackendServer server) {
        this.server = server;
        this.flow = new OrderFlow(server, "id", "booking", "Lab test booking");
        on("get_api_key_thyrocare", this::apiKey);
        on("check_thyrocare_pincode", this::checkPincode);
        on("get_thyrocare_products_test", this::tests);
        on("add_to_cart_thyrocare", this::addToCart);
        on("get_thyrocare_products_fromcart", this::cartList);
        on("remove_thyrocare_from_cart", this::removeFromCart);
        on("get_time_avaibility_thyrocare_bydate", this::slots);
        on("insert_thyrocare_inquiry", this::inquiry);
        on("generateorder_thyrocare", this::generateOrder);
        on("thyrocare_order_list_byuserid", this::orderList);
        on("thyrocare_order_detail_byorderid", this::orderDetail);
        on("cancel_order_thyrocare", this::cancelOrder);
        on("updateorder_thyrocare", this::confirmOrder);
        on("complete_order_thyrocare", this::completeOrder);
    }

    private void on(String path, BackendServer.Handler handler) {
        server.route(path, this, handler);
    }

    // ---- for the tests and the other parts of the server ----

    /** The stored booking with this id, or null. */
    public synchronized JSONObject order(String id) {
        for (JSONObject o : orders) if (o.optString("id").equals(id)) return o;
        return null;
    }

    /** The package enquiries received, oldest first. */
    public synchronized List<JSONObject> inquiries() {
        return new ArrayList<>(inquiries);
    }

    /** A payment token for the booking with this invoice waiting for an online payment of amount; null if there is none. */
    public synchronized String paymentToken(String invoiceId, double amount) throws JSONException {
        for (JSONObject o : orders) {
            if (!o.getString("invoice_id").equals(invoiceId) || !o.getString("status").equals("2")) continue;
            if (Math.abs(amount - ShopApi.number(o.getString("final_amount"), 0)) > 0.5) return null;
            o.put("token", server.shop.newToken());
            return o.getString("token");
        }
        return null;
    }

    // ---- key, pincode, tests ----

    private JSONObject apiKey(BackendServer.Request r) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append(Integer.toHexString(random.nextInt(16)));
        keys.add(b.toString());
        return BackendServer.status("100", "success").put("key", b.toString());
    }

    private JSONObject checkPincode(BackendServer.Request r) throws Exception {
        if (!keys.contains(r.get("api_key"))) return BackendServer.fail("invalid api key");
        if (!served(r.get("pincode"))) return BackendServer.fail("home collection is not available at this pincode");
        return BackendServer.status("100", "home collection available");
    }

    private JSONObject tests(BackendServer.Request r) throws Exception {
        if (!keys.contains(r.get("api_key"))) return BackendServer.fail("invalid api key");
        return BackendServer.ok("data", server.seedArray("lab_tests"));
    }

    // ---- cart ----

    private JSONObject addToCart(BackendServer.Request r) throws Exception {
        String token = r.get("device_token"), code = r.get("prdct_id");
        if (token.isEmpty()) return BackendServer.fail("device token required");
        JSONObject test = test(code);
        if (test == null) return BackendServer.fail("no such test");
        for (JSONObject line : cart) {
            if (line.getString("device_token").equals(token) && line.getString("prdct_id").equals(code)) return BackendServer.fail("test already in cart");
        }
        String id = String.valueOf(nextCartId++);
        cart.add(new JSONObject().put("id", id).put("device_token", token).put("prdct_id", code)
                .put("prdct_title", test.getString("name")).put("price", test.getString("price")));
        return BackendServer.status("100", "added to cart").put("id", id);
    }

    private JSONObject cartList(BackendServer.Request r) throws Exception {
        return BackendServer.ok("data", new JSONArray(lines(r.get("device_token"))));
    }

    private JSONObject removeFromCart(BackendServer.Request r) throws Exception {
        for (JSONObject line : cart) {
            if (line.getString("id").equals(r.get("id"))) {
                cart.remove(line);
                return BackendServer.status("100", "removed from cart");
            }
        }
        return BackendServer.fail("no such cart item");
    }

    private List<JSONObject> lines(String token) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject line : cart) if (!token.isEmpty() && line.getString("device_token").equals(token)) out.add(line);
        return out;
    }

    // ---- time slots ----

    private JSONObject slots(BackendServer.Request r) throws Exception {
        JSONArray data = new JSONArray();
        String date = r.get("date").trim();
        String problem = !served(r.get("pincode")) ? "home collection is not available at this pincode" : bookableDay(date);
        if (problem == null) {
            for (JSONObject s : server.seedList("lab_slots")) {
                if (free(date, s)) data.put(new JSONObject().put("Id", s.getString("Id")).put("Slot", s.getString("Slot")).put("SlotMasterId", s.getString("SlotMasterId")));
            }
        }
        JSONObject answer = problem == null ? BackendServer.status("100", data.length() == 0 ? "no free slot on this date" : "success")
                : BackendServer.fail(problem);
        return answer.put("LSlotDataRes", data);
    }

    /** Why the date cannot be booked, or null when it can. */
    private String bookableDay(String date) throws JSONException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            f.parse(date);
        } catch (ParseException e) {
            return "bad date";
        }
        int days = server.seed.getJSONObject("lab_settings").optInt("booking_days", 7);
        if (date.compareTo(AccountApi.today(0)) < 0) return "date has passed";
        if (date.compareTo(AccountApi.today(days)) > 0) return "bookings open " + days + " days ahead";
        return null;
    }

    private boolean free(String date, JSONObject slot) throws JSONException {
        if (date.equals(AccountApi.today(0)) && slot.optInt("start_hour") <= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) return false;
        int booked = 0;
        for (JSONObject o : orders) {
            if (o.getString("appoint_date").equals(date) && o.getString("appoint_time").equals(slot.getString("Slot")) && !o.getString("status").equals("4")) booked++;
        }
        return booked < server.seed.getJSONObject("lab_settings").optInt("slot_capacity", 2);
    }

    // ---- inquiries ----

    private JSONObject inquiry(BackendServer.Request r) throws Exception {
        if (r.get("name").trim().isEmpty() || r.get("mobile_number").trim().isEmpty() || r.get("pincode").trim().isEmpty()) {
            return BackendServer.fail("name, mobile number and pincode required");
        }
        JSONObject pack = AccountApi.select(server.seedArray("shop_diagnostics"), "id", r.get("dignostic_id")).optJSONObject(0);
        if (pack == null) return BackendServer.fail("no such package");
        String id = String.valueOf(inquiries.size() + 1);
        inquiries.add(new JSONObject().put("id", id).put("name", r.get("name").trim()).put("mobile_number", r.get("mobile_number").trim())
                .put("pincode", r.get("pincode").trim()).put("dignostic_id", pack.getString("id")).put("dignostic_name", pack.getString("title"))
                .put("created_at", AccountApi.now()));
        return BackendServer.status("100", "inquiry received").put("id", id);
    }

    // ---- bookings ----

    private JSONObject generateOrder(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id"), date = r.get("appoint_date").trim(), time = r.get("appoint_time").trim();
        if (server.account.user(userId) == null) return BackendServer.fail("unknown user");
        if (!keys.contains(r.get("api_key"))) return BackendServer.fail("invalid api key");
        if (!served(r.get("pincode"))) return BackendServer.fail("home collection is not available at this pincode");
        if (r.get("full_name").trim().isEmpty() || r.get("mobile").trim().isEmpty() || r.get("address").trim().isEmpty()) {
            return BackendServer.fail("name, mobile number and address required");
        }
        List<JSONObject> lines = lines(r.get("device_token"));
        if (lines.isEmpty()) return BackendServer.fail("your cart is empty");
        String problem = bookableDay(date);
        if (problem != null) return BackendServer.fail(problem);
        JSONObject slot = null;
        for (JSONObject s : server.seedList("lab_slots")) if (s.getString("Slot").equals(time)) slot = s;
        if (slot == null || !free(date, slot)) return BackendServer.fail("this time slot is not free");

        JSONArray tests = new JSONArray();
        double subtotal = 0;
        for (JSONObject line : lines) {
            tests.put(new JSONObject().put("test_code", line.getString("prdct_id")).put("test_name", line.getString("prdct_title")).put("amount", line.getString("price")));
            subtotal += ShopApi.number(line.getString("price"), 0);
        }
        boolean hardCopy = r.get("hard_copy").equalsIgnoreCase("Y");
        double total = subtotal + (hardCopy ? server.seed.getJSONObject("lab_settings").optDouble("hard_copy_charge", 50) : 0);
        boolean cod = r.get("payment_type").equalsIgnoreCase("Cash On Delivery");
        String id = String.valueOf(orders.size() + 1);
        JSONObject o = new JSONObject().put("id", id).put("user_id", userId).put("invoice_id", "MSL" + (100000 + orders.size() + 1))
                .put("sub_total", AccountApi.num(subtotal)).put("hard_copy", hardCopy ? "Y" : "N").put("final_amount", AccountApi.num(total))
                .put("full_name", r.get("full_name").trim()).put("email", r.get("email").trim()).put("mobile", r.get("mobile").trim())
                .put("address", r.get("address").trim()).put("pincode", r.get("pincode").trim()).put("appoint_date", date)
                .put("appoint_time", time).put("payment_type", cod ? "Cash On Delivery" : "Net Banking").put("payment_status", "unpaid")
                .put("transaction_id", "").put("status", cod ? "1" : "2").put("created_at", AccountApi.now())
                .put("count", String.valueOf(tests.length())).put("test", tests);
        orders.add(o);
        cart.removeAll(lines);
        server.account.notifyOrder(userId, id, "Lab test booking " + o.getString("invoice_id") + " for " + date + " " + time
                + (cod ? ". Please confirm it." : ". Waiting for payment."));
        return BackendServer.status("100", "booking placed").put("order_id", id).put("invoice_id", o.getString("invoice_id"))
                .put("amount", o.getString("final_amount"));
    }

    private JSONObject orderList(BackendServer.Request r) throws Exception {
        return server.account.userRows(r, orders, o -> new JSONObject().put("id", o.getString("id")).put("invoice_id", o.getString("invoice_id"))
                .put("created_at", o.getString("created_at")).put("count", o.getString("count"))
                .put("status", o.getString("status")).put("final_amount", o.getString("final_amount"))
                .put("appoint_date", o.getString("appoint_date")).put("appoint_time", o.getString("appoint_time")));
    }

    private JSONObject orderDetail(BackendServer.Request r) throws Exception {
        JSONObject o = order(r.get("oid"));
        if (o == null) return BackendServer.fail("no such booking");
        JSONObject data = new JSONObject(o.toString());
        data.remove("token");
        return BackendServer.ok("data", new JSONArray().put(data));
    }

    private JSONObject cancelOrder(BackendServer.Request r) throws Exception {
        return flow.cancel(r, order(r.get("order_id")), "4", Arrays.asList("0", "1", "2"), o -> {
            if (o.getString("payment_status").equals("paid")) {
                server.account.credit(o.getString("user_id"), "ewallet", ShopApi.number(o.getString("final_amount"), 0), o.getString("id"),
                        "Refund for cancelled lab booking " + o.getString("invoice_id"));
            }
        });
    }

    private JSONObject confirmOrder(BackendServer.Request r) throws Exception {
        return flow.confirm(order(r.get("order_id")), "1", "0");
    }

    private JSONObject completeOrder(BackendServer.Request r) throws Exception {
        return flow.complete(r, order(r.get("order_id")), "2", "0");
    }

    // ---- helpers ----

    private boolean served(String pincode) throws JSONException {
        return server.seedStrings("lab_pincodes").contains(pincode.trim());
    }

    private JSONObject test(String code) throws Exception {
        return AccountApi.select(server.seedArray("lab_tests"), "code", code).optJSONObject(0);
    }
}
