// Stand-in for the app's backend server: the Account part of its API (see BackendServer).
// Users and OTPs, profile, wallets (gift wallet, e-wallet), points, referrals, gift and lucky-draw
// coupons, messages, order notifications and reminders, offers, CMS pages, FAQ, videos, app settings.
// The shop and lab parts reach users and wallets through the public methods below.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keeps the backend's account data in memory (users, OTPs, a wallet ledger, reward-point logs,
 * referrals, gift and lucky-draw coupons, messages, order notifications and reminders) and answers
 * app requests about it. The constructor registers each handler with BackendServer, by path or by
 * method name. Handlers read parameters through Request.get and build replies with
 * BackendServer.ok, fail and status. Balances and point totals are never stored; balance and
 * points sum the ledger rows each time they are asked. newUser seeds every new account from
 * server.seed, and the public synchronized methods let the shop and lab parts read users and move
 * money and points.
 */
public class AccountApi {
    /**
     * Fields copied as strings into every user reply by userReply; device_token, social_id and
     * referred_by are stored on the user but left out of the reply.
     */
    private static final String[] USER_KEYS = {"id", "full_name", "email", "country_code", "phone_number", "profile_photo",
            "date_of_birth", "address", "referral", "app_type", "user_status", "date_time"};

    private final BackendServer server;
    private final Random random = new Random();
    /**
     * Keyed by the id string. Insertion order makes byPhone and byEmail return the
     * earliest-registered match.
     */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    /**
     * Phone number to the latest OTP sent to it. A new OTP replaces the old one, and the country
     * code is not part of the key.
     */
    private final Map<String, String> lastOtps = new HashMap<>();
    /**
     * Shared counter across all users, so each uploaded profile photo gets a distinct file name.
     */
    private int photos;
    /**
     * The wallet ledger: one row per credit or debit, with amounts stored as num strings; balance
     * sums these rows.
     */
    private final List<JSONObject> walletEntries = new ArrayList<>();
    private final List<JSONObject> giftCoupons = new ArrayList<>();
    private final List<JSONObject> pointLogs = new ArrayList<>();
    private final List<JSONObject> referrals = new ArrayList<>();
    private final List<JSONObject> luckyCoupons = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private final List<JSONObject> reminders = new ArrayList<>();

    /**
     * cmspages1 to cmspages3 map to fixed page ids. Five lists use userRows with an identity view.
     * getmaintotalwalletofuser passes a null wallet, so it totals both wallets.
     */
    AccountApi(BackendServer server) {
        this.server = server;
        on("registertime_sendotp", this::registerSendOtp);
        on("send_otp", this::sendOtp);
        on("sendotp_resetpassword", this::sendOtpResetPassword);
        on("social_login", this::socialLogin);
        on("update_user_profile", this::updateProfile);
        on("cmspages1", r -> cmsPage("1"));
        on("cmspages2", r -> cmsPage("2"));
        on("cmspages3", r -> cmsPage("3"));
        on("faq_category_list", r -> BackendServer.ok("data", server.seedArray("faq_categories")));
        on("faq_by_category", r -> BackendServer.ok("data", select(server.seedArray("faqs"), "cat_id", r.get("cat_id"))));
        on("get_messages_byuserid", r -> userRows(r, messages, row -> row));
        on("ordernotificationbyuserid", r -> userRows(r, notifications, row -> row));
        on("reminderlistbyuserid", r -> userRows(r, reminders, row -> row));
        on("get_lucky_draw_coupons", r -> userRows(r, luckyCoupons, row -> row));
        on("get_user_log_userid", r -> userRows(r, pointLogs, row -> row));
        on("get_referred_users_history", this::referredUsers);
        on("get_total_referred_users", this::referralPoints);
        on("gettotalreferralfuser", this::referralEarning);
        on("getmaintotalwalletofuser", r -> walletTotal(r, null));
        on("gettotalgiftwalletbyuserid", r -> walletTotal(r, "gift"));
        on("totalofuserewallet", r -> walletTotal(r, "ewallet"));
        on("getstatementewallet", this::eWalletStatement);
        on("getgiftcoupansbyuserid", this::giftWalletStatement);
        on("redeemcoupanbyid", this::redeemCoupon);
        on("listoffer", this::listOffers);
        onMethod("app_settings", r -> BackendServer.ok("data", new JSONArray().put(server.seed.getJSONObject("app_settings"))));
        onMethod("user_profile", this::userPoints);
        onMethod("user_redeem_request", this::redeemPoints);
        onMethod("home_videos", this::homeVideos);
        onMethod("landscape_videos", this::landscapeVideos);
    }

    /**
     * Registers handler under this path with this object as its owner; onMethod does the same for
     * method names.
     */
    private void on(String path, BackendServer.Handler handler) {
        server.route(path, this, handler);
    }

    private void onMethod(String name, BackendServer.Handler handler) {
        server.method(name, this, handler);
    }

    // ---- for the other parts of the server ----

    /** The stored user with this id, or null. */
    public synchronized JSONObject user(String id) {
        // A null id gives null without a map lookup.
        return id == null ? null : users.get(id);
    }

    /** The last OTP sent to this phone number (what its owner reads in the SMS), or null. */
    public synchronized String lastOtp(String phone) {
        // Keyed by number alone, so the same number under two country codes shares one entry.
        return lastOtps.get(phone);
    }

    /** Balance of a wallet: "gift" (also "Gift Wallet") or "ewallet" (also "E Wallet"). */
    public synchronized double balance(String userId, String wallet) {
        // A null wallet sums both kinds. Example: ewallet +50, ewallet −12.5 and gift +10 give
        // balance(u, "E Wallet") = 37.5 and balance(u, null) = 47.5.
        String kind = walletKind(wallet);
        double sum = 0;
        for (JSONObject e : walletEntries) {
            if (e.optString("user_id").equals(userId) && (kind == null || e.optString("wallet").equals(kind))) {
                // credited and debited are stored as strings; optDouble reads them as numbers and
                // treats a missing one as 0.
                sum += e.optDouble("credited", 0) - e.optDouble("debited", 0);
            }
        }
        // Rounds to cents, so float remainders such as 0.30000000000000004 come back as 0.3.
        return round(sum);
    }

    /** Takes amount from the wallet; false (and nothing taken) when the balance is short. */
    public synchronized boolean debit(String userId, String wallet, double amount, String orderId, String text) throws JSONException {
        // The balance is rounded to cents, so half a cent of slack lets an amount equal to the
        // shown balance pass. With balance 10, an amount of 10.004 passes and 10.01 is refused.
        // With a null wallet, the check is against both wallets combined and the debit row is
        // written to the e-wallet.
        if (users.get(userId) == null || amount < 0 || balance(userId, wallet) + 0.005 < amount) return false;
        walletEntry(userId, walletKind(wallet), 0, amount, orderId, text);
        return true;
    }

    /** Puts amount into the wallet. */
    public synchronized void credit(String userId, String wallet, double amount, String orderId, String text) throws JSONException {
        // Does not check that the user exists. A null wallet is written as the e-wallet (see
        // walletEntry).
        walletEntry(userId, walletKind(wallet), amount, 0, orderId, text);
    }

    /** Adds (coins > 0) or deducts (coins < 0) reward points. */
    public synchronized void addPoints(String userId, int coins, String log) throws JSONException {
        // The coin count is stored as an absolute value, with the sign moved into status. For
        // example, addPoints(u, −30, …) stores coin "30" with status "Deducted". Ids run from list
        // size + 1 across all users.
        pointLogs.add(new JSONObject().put("id", String.valueOf(pointLogs.size() + 1)).put("user_id", userId).put("log", log)
                .put("coin", String.valueOf(Math.abs(coins))).put("status", coins >= 0 ? "Completed" : "Deducted")
                .put("created_date", now()));
    }

    /**
     * Completed rows add and any other status subtracts, compared without case. Logs of 100
     * Completed and 30 Deducted give 70; a user with no logs gets 0.
     */
    public synchronized int points(String userId) {
        int sum = 0;
        for (JSONObject p : pointLogs) {
            if (!p.optString("user_id").equals(userId)) continue;
            int coin = p.optInt("coin", 0);
            sum += p.optString("status").equalsIgnoreCase("Completed") ? coin : -coin;
        }
        return sum;
    }

    /** An order notification (NotificationFragment). */
    public synchronized void notifyOrder(String userId, String orderId, String text) throws JSONException {
        // orderEntry numbers its id from this list's size, so notification ids and reminder ids
        // are counted separately.
        notifications.add(orderEntry(notifications, userId, orderId, text));
    }

    /** A reminder tied to an order, e.g. a refill (ReminderFragment). */
    public synchronized void remind(String userId, String orderId, String text) throws JSONException {
        reminders.add(orderEntry(reminders, userId, orderId, text));
    }

    /** A message for the message centre. */
    public synchronized void message(String userId, String text) throws JSONException {
        messages.add(new JSONObject().put("id", String.valueOf(messages.size() + 1)).put("user_id", userId)
                .put("text", text).put("created_date", now()));
    }

    /** The current offer with this promo code (keys type "percent"/"flat", discount, min_amount), or null. */
    public JSONObject offer(String promoCode) throws Exception {
        // Only offers whose date range covers today are considered, the code is matched without
        // case, and the first match in seed order wins.
        for (JSONObject o : current(server.seedArray("offers"))) {
            if (o.optString("promo_code").equalsIgnoreCase(promoCode)) return o;
        }
        return null;
    }

    // ---- sign-up, login, OTP, profile ----

    private JSONObject registerSendOtp(BackendServer.Request r) throws Exception {
        String countryCode = r.get("country_code"), phone = r.get("mobile_number"), email = r.get("email");
        // Checked before byPhone so an empty number never matches users stored with a blank phone.
        if (phone.isEmpty()) return BackendServer.fail("mobile number required");
        JSONObject user = byPhone(countryCode, phone);
        if (!email.isEmpty()) {
            JSONObject owner = byEmail(email);
            // An email may be reused only by the same user found by phone.
            if (owner != null && owner != user) return BackendServer.fail("email already registered");
        }
        if (user == null) {
            user = newUser(countryCode, phone, email, "", "", "", r.get("app_type"), r.get("device_token"), "", r.get("referral_code"));
        } else {
            // For a known user the device token changes only when one is sent, and the email is
            // filled only when blank.
            if (!r.get("device_token").isEmpty()) user.put("device_token", r.get("device_token"));
            if (user.optString("email").isEmpty() && !email.isEmpty()) user.put("email", email);
        }
        // The new OTP is stored for lastOtp and also returned in the reply.
        return userReply(user).put("OTP", newOtp(phone));
    }

    private JSONObject sendOtp(BackendServer.Request r) throws Exception {
        String phone = r.get("mobile_number");
        if (phone.isEmpty()) return BackendServer.fail("mobile number required");
        // Does not require the number to be registered.
        return BackendServer.status("100", "OTP sent").put("OTP", newOtp(phone));
    }

    private JSONObject sendOtpResetPassword(BackendServer.Request r) throws Exception {
        String countryCode = r.get("country_code"), phone = r.get("mobile_number");
        // The number must belong to a user under this country code; a blank code accepts any
        // country.
        if (phone.isEmpty() || byPhone(countryCode, phone) == null) return BackendServer.fail("mobile number not registered");
        return BackendServer.status("100", "OTP sent").put("OTP", newOtp(phone));
    }

    private JSONObject socialLogin(BackendServer.Request r) throws Exception {
        String socialId = r.get("social_id"), email = r.get("email"), phone = r.get("mobile_number"), countryCode = r.get("country_code");
        if (socialId.isEmpty() && email.isEmpty()) return BackendServer.fail("social id or email required");
        JSONObject user = null;
        // Does not stop at the first hit, so among users sharing a social id the last one in
        // insertion order wins. An empty social id matches nobody. Lookup order is social id, then
        // email, then phone.
        for (JSONObject u : users.values()) {
            if (!socialId.isEmpty() && u.optString("social_id").equals(socialId)) user = u;
        }
        if (user == null && !email.isEmpty()) user = byEmail(email);
        if (user == null && !phone.isEmpty()) user = byPhone(countryCode, phone);
        if (user == null) {
            user = newUser(countryCode, phone, email, r.get("name"), r.get("birthdate"), r.get("profile_photo"),
                    r.get("app_type"), r.get("device_token"), socialId, r.get("referral_code"));
        } else {
            // For an existing user, fields are only filled where blank (see fill), so a social
            // sign-in never overwrites profile data already stored.
            if (user.optString("social_id").isEmpty()) user.put("social_id", socialId);
            if (!r.get("device_token").isEmpty()) user.put("device_token", r.get("device_token"));
            fill(user, "full_name", r.get("name"));
            fill(user, "email", email);
            fill(user, "date_of_birth", r.get("birthdate"));
            fill(user, "profile_photo", r.get("profile_photo"));
            if (user.optString("phone_number").isEmpty() && !phone.isEmpty()) {
                user.put("phone_number", phone).put("country_code", countryCode);
            }
        }
        // Without a phone number the OTP is random and not stored, so lastOtp cannot return it.
        String otp = user.optString("phone_number").isEmpty() ? String.valueOf(1000 + random.nextInt(9000))
                : newOtp(user.optString("phone_number"));
        return userReply(user).put("OTP", otp);
    }

    private JSONObject updateProfile(BackendServer.Request r) throws Exception {
        // The id parameter wins; user_id is the fallback.
        String id = r.get("id").isEmpty() ? r.get("user_id") : r.get("id");
        JSONObject user = users.get(id);
        if (user == null) return BackendServer.fail("unknown user");
        if (!r.get("full_name").isEmpty()) user.put("full_name", r.get("full_name"));
        if (!r.get("email").isEmpty()) {
            JSONObject owner = byEmail(r.get("email"));
            if (owner != null && owner != user) return BackendServer.fail("email already registered");
            user.put("email", r.get("email"));
        }
        // Presence is tested here rather than emptiness, so a sent but empty birthday or address
        // clears the field, whereas an empty name or email leaves it unchanged.
        if (r.params.containsKey("birthday")) user.put("date_of_birth", r.get("birthday"));
        if (r.params.containsKey("address")) user.put("address", r.get("address"));
        // The "upload" field takes precedence over "profile_image"; a missing or empty file leaves
        // the photo alone.
        byte[] file = r.files.containsKey("upload") ? r.files.get("upload") : r.files.get("profile_image");
        if (file != null && file.length > 0) {
            // Example: user 3, with this the second upload overall, is stored as profile_3_2.jpg.
            String name = "profile_" + id + "_" + (++photos) + ".jpg";
            user.put("profile_photo", server.upload(name, file));
        }
        return userReply(user);
    }

    private JSONObject newUser(String countryCode, String phone, String email, String name, String dob, String photo,
                               String appType, String deviceToken, String socialId, String referralCode) throws Exception {
        // Users are never removed here, so ids run 1, 2, 3 and so on. The referral code is "MS"
        // plus 1000 + id, so id 7 gets MS1007.
        String id = String.valueOf(users.size() + 1);
        JSONObject user = new JSONObject().put("id", id).put("full_name", name).put("email", email)
                .put("country_code", countryCode).put("phone_number", phone).put("profile_photo", photo)
                .put("date_of_birth", dob).put("address", "").put("referral", "MS" + (1000 + users.size() + 1))
                .put("app_type", appType).put("user_status", "1").put("date_time", now())
                .put("device_token", deviceToken).put("social_id", socialId).put("referred_by", "");
        users.put(id, user);
        // Missing reward keys read as 0; the sign-up log row is still written with 0 coins.
        JSONObject rewards = server.seed.getJSONObject("rewards");
        addPoints(id, rewards.optInt("signup_points"), "Sign-up bonus");
        message(id, "Welcome to " + server.seed.getJSONObject("app_settings").optString("app_name") + "!");
        JSONArray gifts = server.seedArray("gift_coupons");
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject g = gifts.getJSONObject(i);
            // Each seed coupon becomes a per-user copy with status "0" (not redeemed). It is valid
            // from today until today plus valid_days, which defaults to 30. coupan_id is a counter
            // shared across users.
            giftCoupons.add(new JSONObject().put("coupan_id", String.valueOf(giftCoupons.size() + 1)).put("user_id", id)
                    .put("coupan", g.getString("coupan")).put("title", g.getString("title")).put("amount", g.getString("amount"))
                    .put("status", "0").put("start_date", today(0)).put("end_date", today(g.optInt("valid_days", 30)))
                    .put("created_at", now()));
        }
        JSONArray draws = server.seedArray("lucky_draws");
        for (int i = 0; i < draws.length(); i++) {
            JSONObject d = draws.getJSONObject(i);
            // The code is prefix-(100000 + id × 37 + i). For example, user 2's second draw (i = 1)
            // gets prefix-100075.
            luckyCoupons.add(new JSONObject().put("id", String.valueOf(luckyCoupons.size() + 1)).put("user_id", id)
                    .put("txt", d.getString("txt")).put("coupon", d.getString("prefix") + "-" + (100000 + Integer.parseInt(id) * 37 + i))
                    .put("created_date", now()));
        }
        JSONObject referrer = null;
        for (JSONObject u : users.values()) {
            // The code is trimmed and compared without case, and the new user is excluded. The
            // last match wins, and an empty code matches nobody.
            if (u != user && !referralCode.isEmpty() && u.optString("referral").equalsIgnoreCase(referralCode.trim())) referrer = u;
        }
        if (referrer != null) {
            String refId = referrer.getString("id");
            int points = rewards.optInt("referral_points");
            double amount = rewards.optDouble("referral_ewallet", 0);
            user.put("referred_by", refId);
            // The referrer sees the new user as country code plus phone, or the email when there
            // is no phone.
            String who = phone.isEmpty() ? email : countryCode + " " + phone;
            // Records what the referrer received; referred() later sums these points and amounts.
            referrals.add(new JSONObject().put("referrer_id", refId).put("user_id", id).put("points", points)
                    .put("amount", amount).put("created_date", now()));
            addPoints(refId, points, "Referral: " + who);
            credit(refId, "ewallet", amount, "", "Referral bonus for " + who);
            message(refId, who + " joined with your referral code");
        }
        return user;
    }

    private JSONObject userReply(JSONObject user) throws JSONException {
        // The wallet value is the total of both wallets, formatted with num.
        JSONObject reply = BackendServer.status("100", "success");
        for (String k : USER_KEYS) reply.put(k, user.optString(k));
        return reply.put("wallet", num(balance(user.getString("id"), null)));
    }

    private String newOtp(String phone) {
        // 1000 + nextInt(9000) is always four digits, from 1000 to 9999.
        String otp = String.valueOf(1000 + random.nextInt(9000));
        lastOtps.put(phone, otp);
        return otp;
    }

    private JSONObject byPhone(String countryCode, String phone) {
        for (JSONObject u : users.values()) {
            // Country codes are compared with any "+" removed, so "+91" matches "91". A blank
            // country code matches any country. Callers only pass a non-empty phone.
            if (u.optString("phone_number").equals(phone) && (countryCode.isEmpty()
                    || u.optString("country_code").replace("+", "").equals(countryCode.replace("+", "")))) return u;
        }
        return null;
    }

    private JSONObject byEmail(String email) {
        for (JSONObject u : users.values()) {
            // Compared without case. An empty email would match users with a blank email, so every
            // caller checks for non-empty first.
            if (u.optString("email").equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private static void fill(JSONObject user, String key, String value) throws JSONException {
        // Writes only when the stored value is blank and the new one is non-empty.
        if (user.optString(key).isEmpty() && value != null && !value.isEmpty()) user.put(key, value);
    }

    // ---- pages, lists ----

    private JSONObject cmsPage(String id) throws Exception {
        // Takes the first seed page whose id matches; a missing id gives a failure reply.
        JSONArray pages = select(server.seedArray("cms_pages"), "id", id);
        if (pages.length() == 0) return BackendServer.fail("no such page");
        JSONObject page = pages.getJSONObject(0);
        return BackendServer.status("100", "success").put("id", page.getString("id")).put("name", page.getString("name"))
                .put("slug", page.getString("slug")).put("content", page.getString("content"));
    }

    /** How a list answer shows one stored row; null leaves the row out. */
    interface RowView {
        /**
         * Returning null leaves the row out of the answer.
         */
        JSONObject show(JSONObject row) throws Exception;
    }

    /** The asking user's rows (any part's), newest first, as view shows them; fails for an unknown user. */
    JSONObject userRows(BackendServer.Request r, List<JSONObject> rows, RowView view) throws Exception {
        String userId = r.get("user_id");
        if (user(userId) == null) return BackendServer.fail("unknown user");
        JSONArray data = new JSONArray();
        // Walks backwards so the last-added row comes first. Other users' rows are skipped before
        // view is called.
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject shown = rows.get(i).optString("user_id").equals(userId) ? view.show(rows.get(i)) : null;
            if (shown != null) data.put(shown);
        }
        return BackendServer.ok("data", data);
    }

    private JSONObject listOffers(BackendServer.Request r) throws Exception {
        JSONArray data = new JSONArray();
        // Current offers in seed order; no user check is made.
        for (JSONObject o : current(server.seedArray("offers"))) data.put(o);
        return BackendServer.ok("data", data);
    }

    // ---- referrals ----

    private JSONObject referredUsers(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id");
        // Referred users in the order they joined (oldest first). "wallet" holds the points that
        // referral earned, not money.
        if (users.get(userId) == null) return BackendServer.fail("unknown user");
        JSONArray data = new JSONArray();
        for (JSONObject ref : referrals) {
            if (!ref.getString("referrer_id").equals(userId)) continue;
            JSONObject u = users.get(ref.getString("user_id"));
            data.put(new JSONObject().put("full_name", u.optString("full_name")).put("country_code", u.optString("country_code"))
                    .put("phone_number", u.optString("phone_number")).put("profile_photo", u.optString("profile_photo"))
                    .put("wallet", String.valueOf(ref.getInt("points"))).put("created_date", ref.getString("created_date")));
        }
        return BackendServer.ok("data", data);
    }

    private JSONObject referralPoints(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id");
        if (users.get(userId) == null) return BackendServer.fail("unknown user");
        // Returns the summed referral points truncated to int, not a head count. Two referrals of
        // 50 points give "100".
        return BackendServer.ok("count", String.valueOf((int) referred(userId, "points")));
    }

    private JSONObject referralEarning(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id");
        if (users.get(userId) == null) return BackendServer.fail("unknown user");
        // The total e-wallet amount earned from referrals, formatted by num.
        return BackendServer.ok("wallet", num(referred(userId, "amount")));
    }

    /** The sum of key (points or amount) over the users that userId referred. */
    private double referred(String userId, String key) throws JSONException {
        double sum = 0;
        for (JSONObject ref : referrals) if (ref.getString("referrer_id").equals(userId)) sum += ref.getDouble(key);
        return sum;
    }

    // ---- wallets, gift coupons ----

    private JSONObject walletTotal(BackendServer.Request r, String wallet) throws Exception {
        String userId = r.get("user_id");
        // An unknown user still gets "wallet" set to "0" alongside the failure.
        if (users.get(userId) == null) return BackendServer.fail("unknown user").put("wallet", num(0));
        return BackendServer.ok("wallet", num(balance(userId, wallet)));
    }

    private JSONObject eWalletStatement(BackendServer.Request r) throws Exception {
        // Only e-wallet rows, newest first, passing the stored num strings through.
        return userRows(r, walletEntries, e -> !e.getString("wallet").equals("ewallet") ? null
                : new JSONObject().put("user_id", e.getString("user_id")).put("order_id", e.getString("order_id"))
                    .put("credited", e.getString("credited")).put("debited", e.getString("debited"))
                    .put("text", e.getString("text")).put("created_at", e.getString("created_at")));
    }

    /** Gift wallet rows: every gift-wallet entry, then the gift coupons not yet redeemed. */
    private JSONObject giftWalletStatement(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id");
        // Each gift-wallet ledger row, newest first. Rows from coupon redemption carry a
        // coupan_id, so the code and dates are looked up. Gift credits made through credit() have
        // a blank coupan_id, find no coupon, and show empty fields.
        JSONObject answer = userRows(r, walletEntries, e -> {
            if (!e.getString("wallet").equals("gift")) return null;
            JSONObject c = coupon(e.optString("coupan_id"));
            return new JSONObject().put("coupan_id", e.optString("coupan_id")).put("coupan", c == null ? "" : c.getString("coupan"))
                    .put("title", e.getString("text")).put("credited", e.getString("credited")).put("debited", e.getString("debited"))
                    .put("status", "1").put("start_date", c == null ? "" : c.getString("start_date"))
                    .put("end_date", c == null ? "" : c.getString("end_date")).put("expired", "0")
                    .put("created_at", e.getString("created_at"));
        });
        JSONArray data = answer.optJSONArray("data");
        // data is null when userRows failed for an unknown user, so that failure reply is passed
        // on unchanged.
        if (data == null) return answer;
        // Unredeemed coupons are appended after the ledger rows, oldest first, with zero amounts.
        // Expired ones are still listed, flagged "1".
        for (JSONObject c : giftCoupons) {
            if (!c.getString("user_id").equals(userId) || !c.getString("status").equals("0")) continue;
            data.put(new JSONObject().put("coupan_id", c.getString("coupan_id")).put("coupan", c.getString("coupan"))
                    .put("title", c.getString("title")).put("credited", "0").put("debited", "0").put("status", "0")
                    .put("start_date", c.getString("start_date")).put("end_date", c.getString("end_date"))
                    .put("expired", expired(c) ? "1" : "0").put("created_at", c.getString("created_at")));
        }
        return BackendServer.ok("data", data);
    }

    private JSONObject redeemCoupon(BackendServer.Request r) throws Exception {
        JSONObject c = coupon(r.get("coupan_id"));
        // Refused when the coupon is unknown, already redeemed (status "1") or past its end date.
        if (c == null || !c.getString("status").equals("0") || expired(c)) return BackendServer.fail("coupon cannot be redeemed");
        c.put("status", "1");
        // Marks the coupon, then credits its amount to its owner's gift wallet. The coupan_id is
        // set on the ledger row afterwards so the gift statement can link them.
        JSONObject entry = walletEntry(c.getString("user_id"), "gift", Double.parseDouble(c.getString("amount")), 0, "", c.getString("title"));
        entry.put("coupan_id", c.getString("coupan_id"));
        return BackendServer.status("100", "coupon redeemed").put("wallet", num(balance(c.getString("user_id"), "gift")));
    }

    private JSONObject coupon(String id) {
        for (JSONObject c : giftCoupons) if (c.optString("coupan_id").equals(id)) return c;
        return null;
    }

    private boolean expired(JSONObject coupon) {
        // yyyy-MM-dd strings sort the same as the dates they hold. A coupon whose end_date is
        // today is still valid; it counts as expired from the next day.
        return coupon.optString("end_date").compareTo(today(0)) < 0;
    }

    private JSONObject walletEntry(String userId, String wallet, double credited, double debited, String orderId, String text) throws JSONException {
        // A null wallet is written as "ewallet", and a null order id or text as "". Amounts are
        // stored as num strings. coupan_id starts blank and is set only by redeemCoupon.
        JSONObject e = new JSONObject().put("id", String.valueOf(walletEntries.size() + 1)).put("user_id", userId)
                .put("wallet", wallet == null ? "ewallet" : wallet).put("order_id", orderId == null ? "" : orderId)
                .put("credited", num(credited)).put("debited", num(debited)).put("text", text == null ? "" : text)
                .put("coupan_id", "").put("created_at", now());
        walletEntries.add(e);
        return e;
    }

    private static String walletKind(String wallet) {
        if (wallet == null) return null;
        // "Gift Wallet", "gift" or any name containing gift gives "gift"; every other non-null
        // name, such as "E Wallet", gives "ewallet".
        return wallet.toLowerCase().contains("gift") ? "gift" : "ewallet";
    }

    // ---- points ----

    private JSONObject userPoints(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id");
        if (users.get(userId) == null) return BackendServer.fail("unknown user");
        return BackendServer.ok("data", new JSONArray().put(new JSONObject().put("user_id", userId)
                .put("total_point", String.valueOf(points(userId)))));
    }

    private JSONObject redeemPoints(BackendServer.Request r) throws Exception {
        String userId = r.get("user_id");
        JSONObject settings = server.seed.getJSONObject("app_settings");
        // The seed stores the minimum as a string; parseInt throws if it is not a whole number.
        int minimum = Integer.parseInt(settings.getString("minimum_redeem_points"));
        int wanted;
        try {
            // Parsed as a double and truncated, so "150.9" becomes 150. Unparseable input becomes
            // 0, which then fails the minimum check unless the minimum is 0 or less.
            wanted = (int) Double.parseDouble(r.get("user_points"));
        } catch (NumberFormatException e) {
            wanted = 0;
        }
        // Checks run in order and the first one that fails sets msg, leaving success "0".
        String success = "0", msg;
        if (users.get(userId) == null) {
            msg = "Unknown user";
        } else if (wanted < minimum) {
            msg = "Minimum " + minimum + " points required";
        } else if (wanted > points(userId)) {
            msg = "Not enough points";
        } else if (r.get("payment_details").trim().isEmpty()) {
            msg = "Payment details required";
        } else {
            // Points are deducted at once through a Deducted log row, with the trimmed payment
            // details in the log text.
            addPoints(userId, -wanted, "Redeem request: " + r.get("payment_details").trim());
            message(userId, "Your request to redeem " + wanted + " points was received");
            success = "1";
            msg = "Redeem request sent";
        }
        // Every outcome is answered through BackendServer.ok; the success value "1" or "0" inside
        // data tells them apart.
        return BackendServer.ok("data", new JSONArray().put(new JSONObject().put("success", success).put("msg", msg)));
    }

    // ---- videos ----

    private JSONObject homeVideos(BackendServer.Request r) throws Exception {
        JSONArray featured = new JSONArray(), portrait = new JSONArray();
        JSONArray videos = server.seedArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject v = video(videos.getJSONObject(i));
            // Read from the seed row because video() drops "featured". optString gives "true" for
            // both a boolean true and the string. A video can appear in both lists.
            if (videos.getJSONObject(i).optString("featured").equals("true")) featured.put(v);
            if (v.getString("video_layout").equalsIgnoreCase("Portrait")) portrait.put(v);
        }
        return BackendServer.ok("data", new JSONObject().put("featured_video", featured).put("portrait_video", portrait));
    }

    private JSONObject landscapeVideos(BackendServer.Request r) throws Exception {
        int page;
        try {
            // Page numbers below 1, and unparseable values, become page 1.
            page = Math.max(1, Integer.parseInt(r.get("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int size = 10, index = 0;
        JSONArray data = new JSONArray();
        JSONArray videos = server.seedArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject v = videos.getJSONObject(i);
            if (!v.optString("video_layout").equalsIgnoreCase("Landscape")) continue;
            // Ten per page over landscape videos only. Page 2 takes landscape indexes 10 to 19;
            // the loop still counts past the window.
            if (index >= (page - 1) * size && index < page * size) data.put(video(v));
            index++;
        }
        return BackendServer.ok("data", data);
    }

    private static JSONObject video(JSONObject v) throws JSONException {
        // Copies through toString so removing "featured" leaves the seed row untouched.
        // already_like is always "false".
        JSONObject out = new JSONObject(v.toString());
        out.remove("featured");
        return out.put("already_like", "false");
    }

    // ---- helpers ----

    private JSONObject orderEntry(List<JSONObject> rows, String userId, String orderId, String text) throws JSONException {
        // Ids are numbered from the size of the given list, so each list has its own sequence.
        return new JSONObject().put("id", String.valueOf(rows.size() + 1)).put("order_id", orderId == null ? "" : orderId)
                .put("user_id", userId).put("text", text).put("created_at", now());
    }

    private List<JSONObject> current(JSONArray offers) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        String today = today(0);
        for (int i = 0; i < offers.length(); i++) {
            JSONObject o = offers.getJSONObject(i);
            // Kept when start_date ≤ today ≤ end_date as strings. A missing start_date ("") counts
            // as started; a missing end_date excludes the offer.
            if (o.optString("start_date").compareTo(today) <= 0 && o.optString("end_date").compareTo(today) >= 0) list.add(o);
        }
        return list;
    }

    static JSONArray select(JSONArray rows, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            // Exact string match. A missing key reads as "" and so matches only an empty value.
            if (rows.getJSONObject(i).optString(key).equals(value)) out.put(rows.getJSONObject(i));
        }
        return out;
    }

    static String now() {
        // Local time of the running device; a fresh SimpleDateFormat per call avoids sharing one
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today(int plusDays) {
        Calendar c = Calendar.getInstance();
        // Calendar rolls over months and years, so adding 30 days near a month's end lands in the
        // next month.
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static double round(double d) {
        // Two decimals; 0.1 + 0.2 comes back as 0.3.
        return Math.round(d * 100) / 100.0;
    }

    /** A money amount as the app shows it: "50", "12.5". */
    static String num(double d) {
        // stripTrailingZeros turns 50.0 into 5E+1, and toPlainString turns that back into "50";
        // 12.50 becomes "12.5".
        return BigDecimal.valueOf(round(d)).stripTrailingZeros().toPlainString();
    }
}
