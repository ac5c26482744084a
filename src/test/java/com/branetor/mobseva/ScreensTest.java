/*
 * Robolectric tests of screens outside the main areas: About and FAQ showing the app settings, the
 * health articles, refill orders, and a paid recharge's detail reached both after payment and from
 * History. setUp clears ApiConfig.appSettings, which the About and FAQ test relies on, since FAQ
 * must show its no-data text until MainActivity loads the settings. Data is placed on the server
 * through AppRun.post or the BackendServer before a screen opens, and the screens are then opened
 * with Robolectric and moved through by clicks and AppRun.next. Rows are found by their texts,
 * which this file's rowText joins without trimming.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.Activity.AboutUs;
import com.branetor.mobseva.Activity.Faq;
import com.branetor.mobseva.Activity.HealthArticleDetailActivity;
import com.branetor.mobseva.Activity.HealthArticles;
import com.branetor.mobseva.Activity.HistoryActivity;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.NoqodiSuccessDetail;
import com.branetor.mobseva.Activity.OffersDetail;
import com.branetor.mobseva.Activity.RefilsOrder;
import com.branetor.mobseva.Activity.WebViewLoad;
import com.branetor.mobseva.Util.ApiConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Screens with no area of their own: the info pages, health articles, refills, recharge details. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Kept so tests can put items in a cart and mark recharge orders paid on the server.
        server = AppRun.backend();
        // appSettings is static; clearing it keeps settings loaded by an earlier test from filling
        // FAQ before MainActivity runs.
        ApiConfig.appSettings = null;
    }

    /** About us and FAQ (no caller left: AboutUsNew and FaqlistingActivity replace them) show the settings the pharmacy home loads. */
    @Test
    public void aboutAndFaqShowTheAppSettingsOnceLoaded() {
        Faq early = Robolectric.buildActivity(Faq.class).setup().get();
        // Before any MainActivity has loaded the settings, FAQ can only show its no-data text.
        assertTrue(early.findViewById(R.id.textView_noData_found_faq).isShown());

        // Opening MainActivity loads the settings that the About and FAQ screens built afterwards
        // display.
        openMain();
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertEquals("MobSeva", text(about, R.id.textView_app_name_about_us));
        assertEquals("1.0", text(about, R.id.textView_app_version_about_us));
        assertEquals("support@shop.example", text(about, R.id.textView_app_email_about_us));
        // The about text is given to the WebView as HTML, so the check reads the data of its last
        // loadDataWithBaseURL.
        assertTrue(page(about, R.id.webView_about_us).contains("Mobile recharge, pharmacy and lab tests in one app."));
        Faq faq = Robolectric.buildActivity(Faq.class).setup().get();
        // With the settings loaded, FAQ hides its no-data text and shows the FAQ page instead.
        assertFalse(faq.findViewById(R.id.textView_noData_found_faq).isShown());
        assertTrue(page(faq, R.id.webView_faq).contains("See Help & FAQ in the menu."));
    }

    @Test
    public void homeArticlesListTheBlogAndOpenAnArticle() {
        MainActivity main = openMain();
        main.findViewById(R.id.button_portrait_home_fragment_articles_viewall).performClick();
        Activity articles = AppRun.next(main, 3000);
        assertEquals(HealthArticles.class, articles.getClass());
        AppRun.idle(1500);
        // The articles arrive from the server, so the list is read only after the idle above.
        View row = row(articles, R.id.recyclerView_sub_category, "Five habits for a healthy heart");
        row.performClick();
        Activity article = AppRun.next(articles, 3000);
        assertEquals(HealthArticleDetailActivity.class, article.getClass());
        // The detail screen loads the address of the article picked from the list.
        assertEquals("https://shop.example/blog/healthy-heart", shadowOf((WebView) article.findViewById(R.id.webView_health_article)).getLastLoadedUrl());
    }

    @Test
    public void homeRefillsListTheOrdersToRepeat() throws Exception {
        String user = AppRun.logInByPrefs("509998877", "").getString("id");
        // The address created here is the one the order below refers to with address_id 1.
        AppRun.post("addaddressofuser", "user_id", user, "patient_name", "Asha Rao", "building_name", "12 Rose Court",
                "street_name", "MG Road", "pincode", "110001", "mobile_number", "9876543210", "address_type", "Home");
        // Puts one product in the cart of device-1, the same token the order below is generated
        // from.
        server.shop.putInCart("device-1", "Healthcare", "1", "0", 1);
        JSONObject placed = AppRun.post("generateorder", "device_tocken", "device-1", "user_id", user, "payment_type", "Cash On Delivery",
                "address_id", "1", "repeat_order", "30");
        // The server answers status 100 when the order is placed.
        assertEquals("100", placed.getString("status"));
        MainActivity main = openMain();
        main.findViewById(R.id.card_refils).performClick();
        Activity refills = AppRun.next(main, 3000);
        assertEquals(RefilsOrder.class, refills.getClass());
        AppRun.idle(1500);
        // The refills list must show the placed order under its invoice id.
        assertNotNull(row(refills, R.id.recyclerView_user_rm_fragment, "Order No : " + placed.getString("invoice_id")));
    }

    /** A paid recharge: the payment page's thank-you address leads to its detail, and History shows the same detail. */
    @Test
    public void paidRechargeShowsItsDetailAfterPaymentAndFromHistory() throws Exception {
        String user = AppRun.logInByPrefs("509998877", "").getString("id");
        JSONObject created = AppRun.post("create_recharge_order", "user_id", user, "country_id", "", "country_name", "UAE", "country_code", "971",
                "mobile_number", "501234567", "provider_id", "", "provider_name", "Etisalat", "package_id", "ETI-FLEXI",
                "package_name", "Etisalat Flexi Recharge", "package_currency", "AED", "package_price", "30", "enter_amt", "30",
                "tab_type", "etisalat", "type", "uae");
        // what RechargeSummary keeps before it opens the payment page; then the payment is made
        AppRun.prefs().edit().putString("noqodi_order_id", created.getString("order_id")).putString("noqodi_token", created.getString("token")).commit();
        // Marks the order paid on the server, as the payment provider would, before the page
        // reports back.
        server.recharge.orders().get(0).put("order_status", "1").put("order_state", "1").put("paypal_status", "completed");
        WebViewLoad payment = Robolectric.buildActivity(WebViewLoad.class, new Intent(RuntimeEnvironment.getApplication(), WebViewLoad.class)
                .putExtra("web_url", created.getString("web_url"))).setup().get();
        WebView page = payment.findViewById(R.id.webview);
        // Sends the page to the thank-you address with this order's id, which the page's client
        // turns into a success dialog.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://shop.example/front/thank_you?order_id=" + created.getString("order_id"));
        AppRun.idle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog opens the success detail for the paid order.
        dialog.findViewById(R.id.txtOk1).performClick();
        Activity detail = AppRun.next(payment, 3000);
        assertEquals(NoqodiSuccessDetail.class, detail.getClass());
        checkDetail(detail, created.getString("invoice_id"));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        AppRun.idle(1500);
        // The row's view-details button, not the row itself, opens the detail from History.
        row(history, R.id.recyclerView_user_rm_fragment, "Etisalat Flexi Recharge").findViewById(R.id.button_viewdetails).performClick();
        Activity fromHistory = AppRun.next(history, 3000);
        assertEquals(OffersDetail.class, fromHistory.getClass());
        // Both routes must show the same detail, which checkDetail asserts field by field.
        checkDetail(fromHistory, created.getString("invoice_id"));
    }

    private static void checkDetail(Activity detail, String invoice) {
        // Expects the text fields of both detail screens to match exactly, spacing included; the
        // total shown, 31, is one more than the 30 AED package price, and the coin fee row stays
        // hidden.
        assertEquals("Recharge id  :  " + invoice, text(detail, R.id.txt_invoice));
        assertEquals("971 501234567", text(detail, R.id.txtmobile_value));
        assertEquals("Etisalat", text(detail, R.id.txtoperator_value));
        assertEquals("Etisalat Flexi Recharge 30 AED", text(detail, R.id.totalpackage_amt));
        assertEquals("31  AED  ", text(detail, R.id.totprice_value));
        assertFalse(detail.findViewById(R.id.coinfee_value).isShown());
    }

    // ---- helpers ----

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sends several requests on opening, so it gets a longer idle than the other
        // screens.
        AppRun.idle(2000);
        return main;
    }

    /** The first row of the list whose texts contain the given text, bound as the list shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(Activity screen, int listId, String text) {
        RecyclerView list = screen.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String texts = rowText(holder.itemView);
            if (texts.contains(text)) return holder.itemView;
            seen.append(texts).append('\n');
        }
        throw new AssertionError(text + " not among:\n" + seen);
    }

    private static String rowText(View view) {
        // Each TextView adds its text followed by one space, untrimmed, and groups concatenate
        // their children's texts in order, so a search text can span two adjacent views.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(rowText(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static String page(Activity screen, int webViewId) {
        // Returns the HTML last given to the WebView through loadDataWithBaseURL, not a loaded
        // address.
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
