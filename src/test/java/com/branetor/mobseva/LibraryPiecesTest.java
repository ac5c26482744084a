/*
 * Four tests run third-party SDK pieces bundled with the app through the entry points those SDKs
 * use, under Robolectric. The chat test inflates and binds the end-of-chat row and then clicks
 * through a rating and feedback. The share test builds content from a hand-written Parcel and
 * round-trips it. The two payment tests start a payment screen and read its result Intent through
 * payResult, which waits for the screen to finish. Both payment tests take their order fields from
 * order().
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlera.cashfreesdk.AmazonPayActivity;
import com.dorlera.cashfreesdk.GooglePayActivity;
import com.dorlera.cashfreesdk.util.PrefsStore;
import com.facebook.share.c.a_2;
import com.facebook.share.c.b_2;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.adapters.viewholder.MessageEndChatViewHolder;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.SendVisitorFeedbackUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The first commit's library pieces, each driven the way its SDK drives it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /** SalesIQ's chat list binds the end-of-chat row; the visitor rates "good", types and submits. */
    @Test
    public void endOfChatRowSendsTheRatingAndFeedback() {
        // The activity serves only as the context for inflating the row; the row is never attached
        // to it.
        Activity chatList = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View row = LayoutInflater.from(chatList).inflate(com.zoho.livechat.android.R.layout.salesiq_item_message_endchat, null);
        SalesIQChat chat = new SalesIQChat("chat-1", "visitor-1", null);
        LiveChatUtil.setRecentChat(chat);
        new MessageEndChatViewHolder(row, chat, null).render(new SalesIQMessage(0L,
                ZohoLDContract.MSGSTATUS.NOTSENT.value(), new SalesIQMessage.Meta(0, false)));
        // getSent() is static state that other tests can also fill, so the count is taken before
        // any click and the assertions look only at what this row adds.
        int before = SendVisitorFeedbackUtil.getSent().size();

        row.findViewById(R.id.good_layout).performClick();
        // Submitting with the feedback box still empty must add nothing: the final count expects
        // exactly one new entry, from the second submit.
        row.findViewById(R.id.feedback_submit).performClick();
        ((TextView) row.findViewById(R.id.feedback_edittext)).setText("  quick answer ");
        row.findViewById(R.id.feedback_submit).performClick();

        // The send may finish off the main thread, so the test yields for up to two seconds and
        // stops as soon as the count moves.
        long end = System.currentTimeMillis() + 2000;
        while (SendVisitorFeedbackUtil.getSent().size() == before && System.currentTimeMillis() < end) Thread.yield();
        List<SendVisitorFeedbackUtil.Feedback> sent = SendVisitorFeedbackUtil.getSent();
        assertEquals(before + 1, sent.size());
        SendVisitorFeedbackUtil.Feedback feedback = sent.get(sent.size() - 1);
        // The assertion expects choosing the good option to be stored as rating 3.
        assertEquals(3, feedback.rating);
        assertEquals("quick answer", feedback.feedback);
        assertEquals("chat-1", feedback.chid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.endchat_info).getVisibility());
    }

    /**
     * A minimal concrete subclass of a_2 whose only constructor passes a Parcel straight to super,
     * so the test can build content from a Parcel.
     */
    static class LinkContent extends a_2<LinkContent, Object> {
        LinkContent(Parcel in) {
            super(in);
        }
    }

    /** A share content as the share dialog passes it on: written to a Parcel and read back whole. */
    @Test
    public void shareContentComesBackFromAParcel() {
        // The test relies on the a_2 constructor reading exactly this sequence: a Uri, a string
        // list, three strings, then a parcelable built with b_2.b_3. Rewinding to position 0 makes
        // reading start at the first field.
        Parcel in = Parcel.obtain();
        in.writeParcelable(Uri.parse("https://mobseva.example/product/7"), 0);
        in.writeStringList(Arrays.asList("friend-1", "friend-2"));
        in.writeString("place-1");
        in.writeString("page-1");
        in.writeString("ref-1");
        in.writeParcelable(new b_2.b_3().a("#mobseva").a(), 0);
        in.setDataPosition(0);
        LinkContent content = new LinkContent(in);

        Parcel out = Parcel.obtain();
        content.writeToParcel(out, 0);
        out.setDataPosition(0);
        LinkContent back = new LinkContent(out);

        assertEquals(Uri.parse("https://mobseva.example/product/7"), back.a());
        assertEquals("#mobseva", back.b().getHashtag());
        // Writing the read-back copy a second time and comparing the marshalled bytes checks that
        // every field survives a write and read, not only the two asserted above.
        Parcel again = Parcel.obtain();
        back.writeToParcel(again, 0);
        assertArrayEquals(out.marshall(), again.marshall());
    }

    /**
     * A new map on each call, so one test cannot change the order another test sends.
     */
    private static Map<String, String> order() {
        Map<String, String> order = new HashMap<>();
        order.put("appId", "app-1");
        order.put("orderId", "order-1");
        order.put("orderAmount", "250.00");
        order.put("orderCurrency", "INR");
        order.put("customerPhone", "9999999999");
        return order;
    }

    /**
     * Runs the looper in 100 ms steps for up to 10 seconds until the screen finishes. If it never
     * finishes, the assertTrue fails instead of returning a null result. The result Intent is the
     * one the screen passed to setResult.
     */
    private static Intent payResult(Activity pay) {
        long end = System.currentTimeMillis() + 10000;
        while (!pay.isFinishing() && System.currentTimeMillis() < end) AppRun.idle(100);
        assertTrue(pay.isFinishing());
        return shadowOf(pay).getResultIntent();
    }

    /**
     * Cashfree starts its UPI screen with the order; with no Google Pay on the device it answers
     * unpaid. A payment the Google Pay sheet reports done stays unpaid while Cashfree can't confirm it.
     */
    @Test
    public void googlePayScreenEndsUnpaid() {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK entry starts the UPI screen for a result. The test takes that Intent and builds
        // GooglePayActivity from it, the way the system would.
        com.dorlera.cashfreesdk.a_2.a().a(checkout, order(), "token-1", "TEST", "#0984e2", "#ffffff");
        Intent started = shadowOf(checkout).getNextStartedActivityForResult().intent;
        Intent result = payResult(Robolectric.buildActivity(GooglePayActivity.class, started).setup().get());
        assertEquals("FAILED", result.getStringExtra("txStatus"));
        assertEquals("Either you don't have gpay app or it has not been configure with your bank", result.getStringExtra("txMsg"));

        // the order was created and the Google Pay sheet is open; it comes back saying paid
        PrefsStore.putBoolean("PAYMENT_IN_PROGRESS", true);
        GooglePayActivity pay = Robolectric.buildActivity(GooglePayActivity.class, started).setup().get();
        // The sheet's answer is delivered directly as RESULT_OK with empty JSON payment data.
        // Confirming it needs a server call, and the expected failure message begins with the
        // Volley request error text.
        pay.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("paymentData", "{}"));
        result = payResult(pay);
        assertEquals("FAILED", result.getStringExtra("txStatus"));
        assertTrue(result.getStringExtra("txMsg").startsWith("Volley request error"));
    }

    /** Cashfree starts its Amazon Pay screen with the order; no Cashfree server answers: unpaid. */
    @Test
    public void amazonPayScreenEndsUnpaid() {
        // Unlike the UPI test, the screen is started directly, with each order field as its own
        // string extra.
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AmazonPayActivity.class);
        for (Map.Entry<String, String> field : order().entrySet()) start.putExtra(field.getKey(), field.getValue());
        Intent result = payResult(Robolectric.buildActivity(AmazonPayActivity.class, start).setup().get());
        assertEquals("FAILED", result.getStringExtra("txStatus"));
        assertTrue(result.getStringExtra("txMsg").startsWith("Volley error"));
    }
}
