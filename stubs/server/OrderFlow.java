// Stand-in for the app's backend server: the steps shop orders and lab bookings share (see BackendServer):
// confirming a cash order, and recording the outcome of an online payment.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

final class OrderFlow {
    private final BackendServer server;
    private final String idKey, noun, label;

    /** idKey: the order's id field; noun: "order" or "booking" in answers; label: how notices name one, e.g. "Order". */
    OrderFlow(BackendServer server, String idKey, String noun, String label) {
        this.server = server;
        this.idKey = idKey;
        this.noun = noun;
        this.label = label;
    }

    /** A cash order waiting in status from is confirmed: status to, and the user told. */
    JSONObject confirm(JSONObject o, String from, String to) throws JSONException {
        if (o == null) return BackendServer.fail("no such " + noun);
        if (!o.getString("status").equals(from) || !o.getString("payment_type").equals("Cash On Delivery")) return BackendServer.fail("nothing to confirm");
        o.put("status", to);
        server.account.notifyOrder(o.getString("user_id"), o.getString(idKey), label + " " + o.getString("invoice_id") + " confirmed.");
        return BackendServer.status("100", noun + " confirmed");
    }

    /** What a cancelled order gives back, e.g. wallet money. */
    interface Refund {
        void give(JSONObject o) throws JSONException;
    }

    /** The asking user cancels o, which is in one of the open statuses: status to, refund given, the user told. */
    JSONObject cancel(BackendServer.Request r, JSONObject o, String to, List<String> open, Refund refund) throws JSONException {
        if (o == null || !o.getString("user_id").equals(r.get("user_id"))) return BackendServer.fail("no such " + noun);
        if (!r.get("invoice_id").isEmpty() && !o.getString("invoice_id").equals(r.get("invoice_id"))) return BackendServer.fail("no such " + noun);
        if (!open.contains(o.getString("status"))) return BackendServer.fail("this " + noun + " can no longer be cancelled");
        o.put("status", to);
        refund.give(o);
        server.account.notifyOrder(o.getString("user_id"), o.getString(idKey), label + " " + o.getString("invoice_id") + " cancelled.");
        return BackendServer.status("100", noun + " cancelled");
    }

    /** The payment outcome for an order waiting for it in status from: paid moves it to status to, else it keeps waiting. */
    JSONObject complete(BackendServer.Request r, JSONObject o, String from, String to) throws JSONException {
        if (o == null || (!r.get("user_id").isEmpty() && !o.getString("user_id").equals(r.get("user_id")))) return BackendServer.fail("no such " + noun);
        if (!o.getString("status").equals(from) || o.getString("payment_status").equals("paid")) return BackendServer.fail(noun + " is not waiting for payment");
        if (r.get("status").equalsIgnoreCase("SUCCESS")) {
            o.put("payment_status", "paid").put("status", to).put("transaction_id", r.get("transaction_id"));
            server.account.notifyOrder(o.getString("user_id"), o.getString(idKey), "Payment received for " + label.toLowerCase(Locale.ROOT) + " " + o.getString("invoice_id") + ".");
            return BackendServer.status("100", "payment recorded");
        }
        o.put("payment_status", "failed");
        return BackendServer.fail("payment failed; the " + noun + " waits for payment");
    }
}
