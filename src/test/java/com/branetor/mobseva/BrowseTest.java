/*
 * Exercises the shop's browsing screens under Robolectric against a local BackendServer. It covers
 * category lists, product detail with variants and the cart, keyword search, filters, wishlist
 * likes and deletes, and page-by-page loading. Each test builds activities directly or through
 * AppRun, idles the main looper so server answers arrive, and then reads the visible texts. It
 * checks server-side state with its own form posts. Some tests edit server.seed before building
 * screens, for example to empty a product's images or to set the page size to 1.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.branetor.mobseva.Activity.AllProductList;
import com.branetor.mobseva.Activity.FilterProductActivity;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.ProductDetail;
import com.branetor.mobseva.Activity.ProductList;
import com.branetor.mobseva.Activity.ShowAllCategory;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import app.adapter.ProductAdapter;
import app.model.CategoryItem;
import app.ui.fragments.HomeFragment;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * A fresh server for each test, set in setUp. Tests read its seed and its port, and post uses
     * the port too.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, so that the app's API URLs point at this server.
        server = AppRun.backend();
    }

    @Test
    public void allCategoriesListTheCatalogueAndOpenACategorysProducts() {
        Activity categories = Robolectric.buildActivity(ShowAllCategory.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowAllCategory.class)).setup().get();
        // Two seconds of looper time let the category request answer and the list bind before its
        // texts are read.
        AppRun.idle(2000);
        List<String> texts = AppRun.texts(categories);
        // The collected texts serve as the failure message, so a failed check shows what was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Personal Care", "Baby Care", "Health Devices")));
        // row climbs from the label to its RecyclerView item, so the click lands on the whole list
        // row.
        row(AppRun.find(categories, "Baby Care")).performClick();
        Activity products = AppRun.next(categories, 3000);
        assertTrue(products instanceof ProductList);
        AppRun.idle(2000);
        texts = AppRun.texts(products);
        // Only the chosen category's products may show: Baby Wipes is present and Neem Face Wash
        // is absent.
        assertTrue(texts.toString(), texts.contains("Baby Wipes"));
        assertFalse(texts.toString(), texts.contains("Neem Face Wash"));
    }

    @Test
    public void productTapInACategoryOpensItsDetail() {
        // Opens category 1 by id and name, the way the category list starts it.
        Activity products = category("1", "Personal Care");
        row(AppRun.find(products, "Herbal Toothpaste")).performClick();
        Activity detail = AppRun.next(products, 3000);
        assertTrue(detail instanceof ProductDetail);
        AppRun.idle(2000);
        List<String> texts = AppRun.texts(detail);
        // The detail must show the name, the brand line, both variant sizes and a price.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Herbal Toothpaste", "By Colgate", "100 g", "200 g", "Rs 85")));
    }

    @Test
    public void aProductWithoutPicturesOpensItsDetail() throws Exception {
        // Empties the pictures of the third seeded product before the detail screen asks the
        // server for product 3.
        server.seed.getJSONArray("shop_products").getJSONObject(2).put("images", new JSONArray());
        Activity detail = Robolectric.buildActivity(ProductDetail.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetail.class)
                .putExtra("id", "3").putExtra("prod_type", "simple").putExtra("prod_name", "Baby Wipes")).setup().get();
        AppRun.idle(2000);
        assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).containsAll(Arrays.asList("Baby Wipes", "Rs 239")));
    }

    @Test
    public void chosenVariantAndQuantityReachTheServersCart() throws Exception {
        // Opens product 2 as a variable product, the kind that offers size variants.
        Activity detail = Robolectric.buildActivity(ProductDetail.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetail.class)
                .putExtra("id", "2").putExtra("prod_type", "variable").putExtra("prod_name", "Herbal Toothpaste")).setup().get();
        AppRun.idle(2000);
        // Picks the 200 g variant. The price and quantity read below depend on this choice.
        row(AppRun.find(detail, "200 g")).performClick();
        RecyclerView variants = detail.findViewById(R.id.recyclerView_category);
        // Rebinds the variant list and idles briefly so the views reflect the choice before they
        // are read.
        variants.getAdapter().notifyDataSetChanged();
        AppRun.idle(200);
        assertEquals("Rs 153", ((TextView) detail.findViewById(R.id.textView_product_price)).getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.textview_cartvalue)).getText().toString());
        // Plus raises the quantity from 1 to 2 before the item is added. The cart button then
        // reads GO TO CART.
        detail.findViewById(R.id.textview_plus).performClick();
        detail.findViewById(R.id.textView_cart).performClick();
        AppRun.idle(2000);
        assertEquals("GO TO CART", ((TextView) detail.findViewById(R.id.textView_cart)).getText().toString());
        // The server groups the cart by section. This product lands under Healthcare as one line
        // with product 2, variant 2 and quantity 2.
        JSONArray lines = cart().getJSONArray("Healthcare");
        assertEquals(1, lines.length());
        assertEquals("2", lines.getJSONObject(0).getString("prdct_id"));
        assertEquals("2", lines.getJSONObject(0).getString("var_id"));
        assertEquals("2", lines.getJSONObject(0).getString("qty"));
    }

    @Test
    public void keywordSearchInAllProductsListsTheMatches() throws Exception {
        // An empty keyword lists every product, including ones outside category 1.
        Activity all = Robolectric.buildActivity(AllProductList.class, new Intent(RuntimeEnvironment.getApplication(), AllProductList.class)
                .putExtra("catid", "1").putExtra("keyword", "")).setup().get();
        AppRun.idle(2000);
        assertTrue(AppRun.texts(all).containsAll(Arrays.asList("Neem Face Wash", "Baby Wipes", "Digital BP Monitor")));
        // The SearchView sits in the toolbar's menu item. Submitting a query starts the list again
        // with a new intent instead of filtering in place.
        SearchView search = (SearchView) ((AllProductList) all).toolbar.getMenu().findItem(R.id.ic_searchView).getActionView();
        search.setQuery("baby wipes", true);
        Intent again = AppRun.started(all, 3000);
        // The category id carries over to the restarted list.
        assertEquals("1", again.getStringExtra("catid"));
        // open builds the started activity from its intent, the way the system would.
        Activity found = AppRun.open(again);
        AppRun.idle(2000);
        List<String> texts = AppRun.texts(found);
        assertTrue(texts.toString(), texts.contains("Baby Wipes"));
        assertFalse(texts.toString(), texts.contains("Neem Face Wash"));
    }

    @Test
    public void filterOnACategoryShowsTheFilteredProducts() {
        Activity products = category("1", "Personal Care");
        // The floating button starts the filter screen for this category.
        products.findViewById(R.id.fab_home_fragment).performClick();
        Activity filter = AppRun.next(products, 3000);
        assertTrue(filter instanceof FilterProductActivity);
        AppRun.idle(2000);
        List<String> texts = AppRun.texts(filter);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Skin Care", "Oral Care", "Himalaya", "Colgate")));
        // Picks one subcategory and applies it. A new ProductList must then hold only that
        // subcategory's products.
        AppRun.find(filter, "Oral Care").performClick();
        filter.findViewById(R.id.textView_apply_filter).performClick();
        Activity filtered = AppRun.next(filter, 3000);
        assertTrue(filtered instanceof ProductList);
        AppRun.idle(2000);
        texts = AppRun.texts(filtered);
        assertTrue(texts.toString(), texts.contains("Herbal Toothpaste"));
        assertFalse(texts.toString(), texts.contains("Neem Face Wash"));
    }

    @Test
    public void homeSearchShowsMedicinesAndAddsAVariantToTheCart() throws Exception {
        // pharmacy reaches MainActivity through More's Reminder row, with the home screen already
        // loaded.
        Activity main = AppRun.pharmacy();
        EditText search = main.findViewById(R.id.button_search_activity);
        search.setText("cough");
        // The search runs when the keyboard's search action fires.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(2000);
        List<String> texts = AppRun.texts(main);
        assertTrue(texts.toString(), texts.contains("Cough Syrup"));
        assertFalse(texts.toString(), texts.contains("Paracetamol 500 mg"));
        // Tapping a result shows its variants. The 200 ml variant's own cart button is then
        // pressed.
        row(AppRun.find(main, "Cough Syrup")).performClick();
        AppRun.idle(300);
        View variant = row(AppRun.find(main, "Cough Syrup 200 ml"));
        variant.findViewById(R.id.search_product_cart_btn).performClick();
        AppRun.idle(2000);
        // Medicines go to the Medicine section of the cart, and the single line must carry variant
        // 4.
        JSONArray lines = cart().getJSONArray("Medicine");
        assertEquals(1, lines.length());
        assertEquals("4", lines.getJSONObject(0).getString("var_id"));
    }

    @Test
    public void likingAProductPutsItOnTheUsersWishlist() throws Exception {
        // Registers a UAE number to get a user id, then writes the login prefs by hand, the same
        // steps AppRun.logInByPrefs takes.
        JSONObject user = post("registertime_sendotp", "country_code", "971", "mobile_number", "501234567", "email", "",
                "device_token", "", "app_type", "Android", "referral_code", "");
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putBoolean("pref_login", true)
                .putString("profileId", user.getString("id")).putString("userName", "Tester").commit();
        Activity products = category("1", "Personal Care");
        // The heart sits inside the product's card, so the row is found first.
        row(AppRun.find(products, "Neem Face Wash")).findViewById(R.id.imageView_like).performClick();
        AppRun.idle(1500);
        // The server's wishlist for this user must now hold exactly this one product.
        JSONArray wished = post("getproductwishlistbyuserid", "user_id", user.getString("id")).getJSONArray("data");
        assertEquals(1, wished.length());
        assertTrue(wished.toString(), wished.toString().contains("Neem Face Wash"));
    }

    @Test
    public void unlikingAWishlistedHomeProductTakesItOffTheWishlist() throws Exception {
        String user = AppRun.logInByPrefs("501234567", "").getString("id");
        // Product 1 is on the wishlist before the home screen loads, so the tap on its card is an
        // unlike.
        AppRun.post("addproducttouserwishlist", "user_id", user, "prdct_id", "1");
        Activity main = AppRun.pharmacy();
        row(AppRun.find(main, "Neem Face Wash")).findViewById(R.id.imageView_like).performClick();
        AppRun.idle(1500);
        assertEquals(0, AppRun.post("getproductwishlistbyuserid", "user_id", user).getJSONArray("data").length());
    }

    @Test
    public void wishlistDeleteReachesTheServerAndLeavingShowsHomeAgain() throws Exception {
        String user = AppRun.logInByPrefs("501234567", "").getString("id");
        AppRun.post("addproducttouserwishlist", "user_id", user, "prdct_id", "1");
        AppRun.post("addproducttouserwishlist", "user_id", user, "prdct_id", "3");
        MainActivity main = (MainActivity) AppRun.pharmacy();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.category, 0);
        AppRun.idle(2000);
        assertFalse(HomeFragment.homeLayout.isShown());
        List<String> texts = AppRun.texts(main);
        assertTrue(texts.toString(), texts.contains("Neem Face Wash") && texts.contains("Baby Wipes"));
        row(AppRun.find(main, "Neem Face Wash")).findViewById(R.id.imageView_delete).performClick();
        // Deleting asks for confirmation, and OK sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk1).performClick();
        AppRun.idle(2000);
        JSONArray wished = AppRun.post("getproductwishlistbyuserid", "user_id", user).getJSONArray("data");
        assertEquals(1, wished.length());
        // Only product 3 is left, both on the server and on screen.
        assertEquals("3", wished.getJSONObject(0).getString("product_id"));
        texts = AppRun.texts(main);
        assertFalse(texts.toString(), texts.contains("Neem Face Wash"));
        assertTrue(texts.toString(), texts.contains("Baby Wipes"));
        // Back removes the wishlist: home shows again and no fragment with the wish_list tag
        // remains.
        main.onBackPressed();
        AppRun.idle(500);
        assertTrue(HomeFragment.homeLayout.isShown());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.wish_list)));
    }

    @Test
    public void aRecycledCardShowsTheEmptyHeartForAProductNotWishlisted() {
        // A bare Activity hosts the adapter, so the card is tested without any screen logic or
        // server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second item is the one that is not wishlisted. Binding it after the first into the
        // same holder reproduces a recycled card.
        ProductAdapter adapter = new ProductAdapter(activity, Arrays.asList(
                new CategoryItem("1", "Neem Face Wash", "simple", "", "", "Himalaya", "1", "100", "90", "10", "", "", "1", null),
                new CategoryItem("3", "Baby Wipes", "simple", "", "", "Johnson", "1", "250", "239", "4", "", "", "0", null)));
        ProductAdapter.ProductViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // Comparing constant states checks that the background came from the like drawable, not
        // that it is the same object.
        assertSame(activity.getDrawable(R.drawable.like).getConstantState(),
                holder.itemView.findViewById(R.id.imageView_like).getBackground().getConstantState());
    }

    @Test
    public void wishlistDeleteAnsweredAfterLeavingTheWishlistDoesNotCrash() throws Exception {
        String user = AppRun.logInByPrefs("501234567", "").getString("id");
        AppRun.post("addproducttouserwishlist", "user_id", user, "prdct_id", "1");
        MainActivity main = (MainActivity) AppRun.pharmacy();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.category, 0);
        AppRun.idle(2000);
        row(AppRun.find(main, "Neem Face Wash")).findViewById(R.id.imageView_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk1).performClick();
        // Leaves the wishlist right after OK, before the delete's answer has been idled through.
        main.onBackPressed();
        // Saves the activity's state first, so the late answer is handled after that save. The
        // test passes if nothing throws and the server still deletes.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        AppRun.idle(2000);
        assertEquals(0, AppRun.post("getproductwishlistbyuserid", "user_id", user).getJSONArray("data").length());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // With a page size of 1 the first load shows one product, so reaching the end must fetch
        // the second.
        server.seed.getJSONObject("shop_settings").put("page_size", 1);
        Activity products = category("1", "Personal Care");
        List<String> texts = AppRun.texts(products);
        assertTrue(texts.toString(), texts.contains("Neem Face Wash"));
        assertFalse(texts.toString(), texts.contains("Herbal Toothpaste"));
        NestedScrollView scroll = products.findViewById(R.id.nestedScrollView_home_fragment);
        scrollToEnd(scroll);
        AppRun.idle(2500);
        texts = AppRun.texts(products);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Neem Face Wash", "Herbal Toothpaste")));
        // The list holds two children, one for each loaded page.
        assertEquals(2, ((RecyclerView) products.findViewById(R.id.recyclerView_category)).getChildCount());
    }

    @Test
    public void allProductsWithoutAKeywordListsEverything() {
        Activity all = Robolectric.buildActivity(AllProductList.class, new Intent(RuntimeEnvironment.getApplication(), AllProductList.class)
                .putExtra("catid", "1")).setup().get();
        AppRun.idle(2000);
        // Without a keyword extra, the toolbar title is Products.
        assertEquals("Products", ((AllProductList) all).toolbar.getTitle().toString());
        assertTrue(AppRun.texts(all).containsAll(Arrays.asList("Neem Face Wash", "Baby Wipes", "Digital BP Monitor")));
    }

    @Test
    public void repeatedScrollsAtTheEndOfAllProductsLoadOnePage() throws Exception {
        server.seed.getJSONObject("shop_settings").put("page_size", 1);
        Activity all = Robolectric.buildActivity(AllProductList.class, new Intent(RuntimeEnvironment.getApplication(), AllProductList.class)
                .putExtra("catid", "1").putExtra("keyword", "")).setup().get();
        AppRun.idle(2000);
        NestedScrollView scroll = all.findViewById(R.id.nestedScrollView_home_fragment);
        // Three end-of-list events arrive before any answer. Only one next page may load, so two
        // items show and the third product stays absent.
        for (int i = 0; i < 3; i++) scrollToEnd(scroll);
        AppRun.idle(2500);
        List<String> texts = AppRun.texts(all);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Neem Face Wash", "Herbal Toothpaste")));
        assertFalse(texts.toString(), texts.contains("Baby Wipes"));
        assertEquals(2, ((RecyclerView) all.findViewById(R.id.recyclerView_category)).getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** ProductList for a category, started as CategoryAdapter starts it, with its first page shown. */
    private static Activity category(String id, String name) {
        // Started with catid and catname extras, then idled so the first page is shown before
        // returning.
        Activity products = Robolectric.buildActivity(ProductList.class, new Intent(RuntimeEnvironment.getApplication(), ProductList.class)
                .putExtra("catid", id).putExtra("catname", name)).setup().get();
        AppRun.idle(2000);
        return products;
    }

    /** The user scrolls the list to its bottom: the scroll view reports the move to its listener. */
    private static void scrollToEnd(NestedScrollView scroll) throws Exception {
        // The listener is a private field of NestedScrollView, so it is read through reflection.
        Field field = NestedScrollView.class.getDeclaredField("mOnScrollChangeListener");
        field.setAccessible(true);
        // The bottom offset is the child's height minus the view's height, and at least 1. For
        // example, a 1200 px child in an 800 px view gives 400. An unmeasured layout still gives
        // 1, so the reported move is never zero.
        int bottom = Math.max(1, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        ((NestedScrollView.OnScrollChangeListener) field.get(scroll)).onScrollChange(scroll, 0, bottom, 0, 0);
    }

    /** This device's cart as the server holds it, grouped by section. */
    private JSONObject cart() throws Exception {
        // The cart is keyed by the device's ANDROID_ID. If the id is null, String.valueOf turns it
        // into the text "null", so the form still gets a value.
        String token = String.valueOf(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        // The server's answer holds the grouped cart under data.
        return post("getallproductsfromcartgroupby", "device_token", token).getJSONObject("data");
    }

    /** The list row that holds this view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // The view must sit inside a RecyclerView: the loop stops at the child whose parent is the
        // list.
        return view;
    }

    /**
     * Posts name/value pairs as a URL-encoded form, with the server's API_TOKEN header, and parses
     * the whole reply as JSON.
     */
    private JSONObject post(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        // pairs alternate name and value, and an odd count fails on pairs[i + 1]. For example,
        // ("user_id", "7", "prdct_id", "1") becomes user_id=7&prdct_id=1.
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("API-TOKEN", BackendServer.API_TOKEN);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token. A non-2xx status
            // makes getInputStream throw, which fails the test.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}
