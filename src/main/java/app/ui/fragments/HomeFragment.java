/*
 * Builds the home dashboard: onCreateView inflates the layout, wires buttons, cards and the search
 * field to other screens, and then, when a network connection is reported, starts parallel
 * requests for videos, banners, articles, categories, products and diagnostic packages. Each
 * loader clears its own list, parses a JSON response into model objects and binds a new adapter to
 * its RecyclerView or slider. All loaders share one progress bar and one empty-state text, so the
 * request that finishes last decides what stays visible. Videos load in two steps: a successful
 * home_videos response triggers loadVideosForUser, which fetches the landscape list. The fragment
 * is registered on the event bus from onCreateView until onDestroyView.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branetor.mobseva.Activity.AllProductList;
import com.branetor.mobseva.Activity.DiagnosticActivity;
import com.branetor.mobseva.Activity.FaqlistingActivity;
import com.branetor.mobseva.Activity.HealthArticles;
import com.branetor.mobseva.Activity.OffersActivity;
import com.branetor.mobseva.Activity.RefilsOrder;
import com.branetor.mobseva.Activity.ShowAllCategory;
import com.branetor.mobseva.Activity.ThyrocareActivity;
import com.branetor.mobseva.Activity.UploadPrescriptionActivity;
import com.branetor.mobseva.Activity.VideoPlayer;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.CountSource;
import com.branetor.mobseva.Util.EventBusProvider;
import com.branetor.mobseva.Util.IndexSource;
import com.branetor.mobseva.Util.SaltedHasher;
import com.branetor.mobseva.Util.ValueSource;

import cz.msebera.android.httpclient.Header;

import app.adapter.CategoryAdapter2;
import app.adapter.DiagnosticAdapter;
import app.adapter.EmptyAdapter;
import app.adapter.HealthArticlesHomeAdapter;
import app.adapter.ProductAdapter;
import app.adapter.HomeVideoAdapter;
import app.listener.EventListener;
import app.model.CategoryItem;
import app.model.CodedEntry;
import app.model.ItemBundle;
import app.model.NamedValue;
import app.model.ProductOffer;
import app.model.QueryRecord;
import app.model.StatusRecord;
import app.model.TokenRecord;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Reassigned to the root view on every onCreateView, so it always points at the most recently
     * inflated home layout; as a static field it outlives any single fragment instance and any one
     * view.
     */
    public static View homeLayout;
    private SliderLayout slider;
    private FloatingActionButton fab;
    /**
     * Parsed from the portrait_video array by loadHomeVideos; cleared at the start of each such
     * call, together with featuredVideos.
     */
    private List<StatusRecord> portraitVideos;
    /**
     * Accumulates every page returned by loadLandscapeVideos. The video adapter is built with this
     * list, and videoListener reads it by adapter position, so entries must only ever be appended
     * in display order and never reordered.
     */
    private List<StatusRecord> landscapeVideos;
    private List<StatusRecord> featuredVideos;
    /**
     * Created in onCreateView before any loader runs; every request and callback below reads login
     * state and shows dialogs through it, so none of them may be called before that point.
     */
    private AppHelper preferences;
    private EventListener videoListener;
    private EmptyAdapter sliderAdapter;
    private RecyclerView portraitRecycler;
    private RecyclerView productRecycler;
    private RecyclerView diagnosticRecycler;
    private RecyclerView articlesRecycler;
    private LinearLayout sliderContainer;
    private LinearLayout portraitAdContainer;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager diagnosticLayoutManager;
    private LinearLayoutManager artLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Doubles as a first-page flag: while it is null, loadLandscapeVideos treats a response as the
     * first page (clears the list, creates the adapter); once set, later responses are appended
     * and only the new range is notified.
     */
    private HomeVideoAdapter subVideoAdapter;
    private CategoryAdapter2 categoryAdapter;
    private TextView emptyText;
    private TextView viewAllDiagnosticText;
    private TextView viewAllCategoryText;
    private TextView viewAllArticlesText;
    private TextView viewAllProductsText;
    private LinearLayout videoContainer;
    private ProgressBar progressBar;
    private NestedScrollView nestedScrollView;
    private Boolean hasMorePages = false;
    /**
     * Sent as the page parameter of the landscape_videos request.
     */
    private int page = 1;
    /**
     * Size of landscapeVideos just before a page is appended, used as the start index of the
     * inserted range.
     */
    private int lastPosition = 0;
    private List<TokenRecord> categories;
    /**
     * Replaced with a new empty list in onCreateView just before loadBanners runs, so the JSON
     * index i of each banner equals its position here, which the slide click listeners depend on.
     */
    private List<CodedEntry> banners;
    private ProductAdapter productAdapter;
    private List<CategoryItem> products;
    /**
     * One controller shared by the product, diagnostic and article recyclers; each applies it
     * after binding its new adapter.
     */
    private LayoutAnimationController layoutAnimation;
    private EditText searchField;
    /**
     * Written only by loadProducts, which picks the stored profile id or a fallback before
     * building the product URL.
     */
    private String userId;

    private DiagnosticAdapter diagnosticAdapter;
    private List<ItemBundle> diagnosticItems;

    private HealthArticlesHomeAdapter blogAdapter;
    private List<QueryRecord> blogs;

    private CardView offersCard, helpCard, refillsCard, thyrocareCard;
    private Button uploadButton;

    /**
     * Loaded once in onCreateView and reused by several click listeners, each of which starts it
     * on the tapped view before launching the next screen.
     */
    private Animation bounceAnimation;
    private LinearLayout offersLayout, productLayout, returnLayout;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restart.
     */
    public HomeFragment() {

    }

    /**
     * The framework calls this only for a fragment that has asked for an options menu; it inflates
     * spinner_menu and fills the spinner action view with the entries of the spinner_item array
     * resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().invalidateOptionsMenu();
        inflater.inflate(R.menu.spinner_menu, menu);

        MenuItem spinnerItem = menu.findItem(R.id.miSpinner);
        // The cast assumes the miSpinner item in spinner_menu declares a Spinner as its action
        // view; any other view type would fail here with a ClassCastException.
        Spinner spinner = (Spinner) androidx.core.view.MenuItemCompat.getActionView(spinnerItem);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.spinner_item, android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the home layout, registers on the event bus, sizes the banner slider, configures
     * the four recyclers, attaches every click and editor listener and then starts the network
     * loads, or only shows a toast when offline. Lists are created here, so each new view starts
     * with empty data.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, container, false);
        homeLayout = view;
        // Paired with the unregister call in onDestroyView; EventBus refuses a second registration
        // of the same subscriber, so a view recreated without that pairing would fail here.
        EventBusProvider.getBus().register(this);
        getActivity().invalidateOptionsMenu();
        bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);

        view.findViewById(R.id.progressbar_home_fragment).setVisibility(View.GONE);
        // Shared listener passed to the landscape video adapter; it receives the tapped position
        // plus the label the adapter was created with, and chooses what to do from that label.
        videoListener = new EventListener() {
            @Override
            public void onEvent(int position, String type, String label) {

                // "home_sub" is the same label passed to HomeVideoAdapter in loadLandscapeVideos,
                // which is why the position is looked up in landscapeVideos; the player receives
                // the record's getImage value as Video_url and its getWebpath value as video_type.
                if (type.equals("home_sub")) {
                    StatusRecord object = landscapeVideos.get(position);

                    String videoType = object.getWebpath();
                    startActivity(new Intent(getActivity(), VideoPlayer.class).putExtra("Video_url", object.getImage()).putExtra("video_type", videoType));
                } else if (type.equals(getResources().getString(R.string.portrait_status))) {

                }
            }

        };
        preferences = new AppHelper(getActivity());
        int screenWidth = preferences.getScreenWidth();
        // Fresh lists on every onCreateView, so data from an earlier view of this fragment never
        // leaks into the new adapters.
        portraitVideos = new ArrayList<>();
        landscapeVideos = new ArrayList<>();
        featuredVideos = new ArrayList<>();
        banners = new ArrayList<>();
        categories = new ArrayList<>();
        products = new ArrayList<>();
        diagnosticItems = new ArrayList<>();
        blogs = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        ProgressDialog pd = new ProgressDialog(getActivity());
        // Slider layout
        slider = view.findViewById(R.id.custom_indicator_home_fragment);
        // Height is one third of the stored screen width plus 100 px, with integer division; for a
        // 1080 px wide screen that gives 1080 / 3 + 100 = 460 px, and for 1081 px the result is
        // still 460.
        slider.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (screenWidth / 3) + 100));
        nestedScrollView = view.findViewById(R.id.nestedScrollView_home_fragment);

        fab = view.findViewById(R.id.fab_home_fragment);

        // Empty text
        emptyText = view.findViewById(R.id.textView_home_fragment);
        videoContainer = view.findViewById(R.id.linearLayout_home_adapter);
        progressBar = view.findViewById(R.id.progressbar_home_fragment);
        // Ad slider
        sliderContainer = view.findViewById(R.id.linearLayout_adSlider_home_fragment);
        portraitAdContainer = view.findViewById(R.id.linearLayout_adPor_home_fragment);
        portraitRecycler = view.findViewById(R.id.recyclerView_portrait_home_fragment);
        productRecycler = view.findViewById(R.id.recyclerView_landscape_home_fragment);
        diagnosticRecycler = view.findViewById(R.id.recyclerView_portrait_home_fragment_diagnostic);
        articlesRecycler = view.findViewById(R.id.recyclerView_portrait_home_fragment_articles);
        searchField = view.findViewById(R.id.button_search_activity);
        // View all text
        viewAllDiagnosticText = view.findViewById(R.id.button_portrait_home_fragment_viewall);
        viewAllCategoryText = view.findViewById(R.id.button_portrait_home_category_viewall);
        viewAllArticlesText = view.findViewById(R.id.button_portrait_home_fragment_articles_viewall);
        viewAllProductsText = view.findViewById(R.id.button_portrait_home_product_viewall);

        offersCard = view.findViewById(R.id.card_offers);
        helpCard = view.findViewById(R.id.card_help);
        refillsCard = view.findViewById(R.id.card_refils);
        thyrocareCard = view.findViewById(R.id.card_thyrocare);

        preferences.trackScreenView("Dashboard");

        offersLayout = view.findViewById(R.id.linearLayout_off);
        productLayout = view.findViewById(R.id.linearLayout_product);
        returnLayout = view.findViewById(R.id.linearLayout_return);

        // Both start hidden; the video container appears only after landscape videos load, and the
        // empty text is toggled by whichever loader finishes.
        videoContainer.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        if (preferences.nonPersonalizedAds) {
            preferences.showBannerAd(sliderContainer);
            preferences.showBannerAd(portraitAdContainer);
        } else {
            preferences.showNonPersonalizedBanner(sliderContainer);
            preferences.showNonPersonalizedBanner(portraitAdContainer);
        }
        // Login fields such as id, name, email, phone, address and wallet are logged only as
        // true/false presence flags, while country code, app type, photo, date and referral are
        // logged as stored.
        Log.e("Preference data----", "-------------------------------------");
        Log.e("User Id--------->", "" + (preferences.loginPrefs.getString(preferences.profileIdKey, null) != null));
        Log.e("name--------->", "" + (preferences.loginPrefs.getString(preferences.userNameKey, null) != null));
        Log.e("email--------->", "" + (preferences.loginPrefs.getString(preferences.userEmailKey, null) != null));
        Log.e("phoneNo--------->", "" + (preferences.loginPrefs.getString(preferences.userPhoneKey, null) != null));
        Log.e("countryCode--------->", "" + preferences.loginPrefs.getString(preferences.countryCodeKey, null));
        Log.e("appType--------->", "" + preferences.loginPrefs.getString(preferences.appTypeKey, null));

        Log.e("Profile Photo--------->", "" + preferences.loginPrefs.getString(preferences.userImageKey, null));
        Log.e("Address--------->", "" + (preferences.loginPrefs.getString(preferences.userAddressKey, null) != null));
        Log.e("Date and Time--------->", "" + preferences.loginPrefs.getString(preferences.userDateTimeKey, null));
        Log.e("Refferal--------->", "" + preferences.loginPrefs.getString(preferences.userReferralKey, null));
        Log.e("Wallet--------->", "" + (preferences.loginPrefs.getString(preferences.userWalletBalanceKey, null) != null));

        Log.e("Preference data-----", "---------------------------------------");
        // Nested scrolling is turned off on each recycler so the enclosing NestedScrollView
        // scrolls the whole page as one, and setFocusable(false) keeps a recycler from taking
        // focus and making the scroll view jump to it when it fills.
        portraitRecycler.setHasFixedSize(true);
        // Horizontal row; this recycler receives the category adapter in loadCategories.
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        portraitRecycler.setLayoutManager(linearLayoutManager);
        portraitRecycler.setFocusable(false);
        portraitRecycler.setNestedScrollingEnabled(false);

        productRecycler.setNestedScrollingEnabled(false);
        productRecycler.setHasFixedSize(false);
        // Two-column grid for the product cards bound in loadProducts.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        productRecycler.setLayoutManager(gridLayoutManager);
        productRecycler.setFocusable(false);

        diagnosticRecycler.setHasFixedSize(false);
        diagnosticLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        diagnosticRecycler.setLayoutManager(diagnosticLayoutManager);
        diagnosticRecycler.setFocusable(false);

        articlesRecycler.setHasFixedSize(false);
        artLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        articlesRecycler.setLayoutManager(artLayoutManager);
        articlesRecycler.setFocusable(false);

        uploadButton = view.findViewById(R.id.button_skip_login_activity);

        // Starts the bounce on the tapped view and immediately opens the prescription upload
        // screen, so the animation plays while the next activity is opening.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(bounceAnimation);
                startActivity(new Intent(getActivity(), UploadPrescriptionActivity.class));
            }
        });

        viewAllDiagnosticText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewAllDiagnosticText.startAnimation(bounceAnimation);
                startActivity(new Intent(getActivity(), DiagnosticActivity.class));
            }
        });
        viewAllCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(bounceAnimation);
                startActivity(new Intent(getActivity(), ShowAllCategory.class));
            }
        });
        viewAllArticlesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(bounceAnimation);
                startActivity(new Intent(getActivity(), HealthArticles.class));
            }
        });
        // Opens the full product list with catid "1" and an empty keyword as extras, so the list
        // screen starts unfiltered by search text.
        viewAllProductsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(bounceAnimation);
                Intent product = new Intent(getActivity(), AllProductList.class);
                product.putExtra("catid", "1");
                product.putExtra("keyword", "");
                startActivity(product);
            }
        });
        offersCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), OffersActivity.class));
            }
        });
        helpCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), FaqlistingActivity.class));
            }
        });
        refillsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RefilsOrder.class));
            }
        });
        thyrocareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ThyrocareActivity.class));
            }
        });
        // Only the keyboard's search action is handled; it opens a SearchResultFragment whose
        // arguments carry the typed text and a typeLayout of "Landscape". Returning true consumes
        // the action, while false lets any other action get its default handling.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Fragment fragment = new SearchResultFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("search", searchField.getText().toString());
                    bundle.putString("typeLayout", "Landscape");
                    fragment.setArguments(bundle);

                    // The result fragment is added on top of frameLayout_main instead of replacing
                    // the home fragment, so the home view stays beneath it, and the back-stack
                    // entry lets the back key return to it.
                    androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.frameLayout_main, fragment);
                    transaction.addToBackStack(getResources().getString(R.string.home));
                    transaction.commit();
                    // Cleared after the commit, so the field is empty when the user comes back
                    // from the results.
                    searchField.setText("");
                    return true;
                }
                return false;
            }
        });

        // The floating button opens the dialog that shows the embedded web page.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showIframeDialog();
            }
        });
        // The three info strips each open the same message dialog, with the title from a string
        // resource and fixed body text.
        offersLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageDialog(getString(R.string.flat_off), "Enjoy 20% off on allopathy medicines, up to 50% off on health products, up to 80% off on lab tests and free doctor consultations");
            }
        });
        productLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageDialog(getString(R.string.genuine_products), "All products displayed are 100% genuine and all labs listed on the platform are accredited.");
            }
        });
        returnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageDialog(getString(R.string.easy_returns), "30 days return policy for medicines and 2 days for Healthcare item(s)");
            }
        });
        // When a connection is reported, the six loaders start at once and their callbacks can
        // finish in any order; the landscape video request is not started here but only after
        // home_videos succeeds. When offline, nothing is requested and the lists stay empty.
        if (AppHelper.isNetworkConnected(getActivity())) {
            loadHomeVideos(preferences.loginPrefs.getString(preferences.profileIdKey, null));
            loadBanners();
            loadBlogs();
            loadCategories();
            loadProducts();
            loadDiagnosticPackages();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Posts a home_videos request for the given user, parses the featured_video and portrait_video
     * arrays from the response's data object into featuredVideos and portraitVideos, and on
     * success chains into loadVideosForUser. On a network failure or a JSON error it only hides
     * the progress bar and shows the empty text, so the landscape videos are never requested.
     */
    private void loadHomeVideos(String userId) {
        featuredVideos.clear();
        portraitVideos.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient homePostClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The request body starts as the JSON tree of a new SaltedHasher, gets method_name and
        // user_id added, and the resulting string is passed through SaltedHasher.base64Encode and
        // sent as the single form field named data.
        com.google.gson.JsonObject postObject = (com.google.gson.JsonObject) new com.google.gson.Gson().toJsonTree(new SaltedHasher());
        postObject.addProperty("method_name", "home_videos");
        postObject.addProperty("user_id", userId);
        params.put("data", SaltedHasher.base64Encode(postObject.toString()));
        homePostClient.post(ApiConfig.apiUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Responses can arrive after the fragment has left its activity; getActivity() is
                // then null and the whole response is ignored, since the later steps need a
                // context and resources.
                if (getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String strResponse = new String(responseBody);
                    try {
                        JSONObject jsonMainNode = new JSONObject(strResponse);
                        // Every field below is read with getString, which throws JSONException
                        // when a key is missing; the catch then shows the empty text and skips the
                        // chained landscape load, and records parsed before the bad entry stay in
                        // the lists.
                        JSONObject jsonObject = jsonMainNode.getJSONObject(ApiConfig.dataKey);

                        JSONArray jsonArrayFeatured = jsonObject.getJSONArray("featured_video");
                        for (int i = 0; i < jsonArrayFeatured.length(); i++) {

                            JSONObject jsonObjectCurrentVideo = jsonArrayFeatured.getJSONObject(i);
                            String id = jsonObjectCurrentVideo.getString("id");
                            String catId = jsonObjectCurrentVideo.getString("cat_id");
                            String videoTitle = jsonObjectCurrentVideo.getString("video_title");
                            String videoUrl = jsonObjectCurrentVideo.getString("video_url");
                            String videoLayout = jsonObjectCurrentVideo.getString("video_layout");
                            String videoThumbnailB = jsonObjectCurrentVideo.getString("video_thumbnail_b");
                            String videoThumbnailS = jsonObjectCurrentVideo.getString("video_thumbnail_s");
                            String totalLikes = jsonObjectCurrentVideo.getString("total_likes");
                            String totalViewer = jsonObjectCurrentVideo.getString("totel_viewer");
                            String category = jsonObjectCurrentVideo.getString("category_name");
                            String alreadyLiked = jsonObjectCurrentVideo.getString("already_like");
                            // The record takes an empty first argument and receives the viewer
                            // count before the like count, the reverse of the order they are read
                            // in above; the same order is used for portrait and landscape records.
                            featuredVideos.add(new StatusRecord("", id, catId, videoTitle, videoUrl,
                                    videoLayout, videoThumbnailB, videoThumbnailS, totalViewer, totalLikes, category, alreadyLiked));
                        }

                        JSONArray jsonArrayPortrait = jsonObject.getJSONArray("portrait_video");
                        for (int i = 0; i < jsonArrayPortrait.length(); i++) {

                            JSONObject jsonObjectCurrentVideo = jsonArrayPortrait.getJSONObject(i);
                            String id = jsonObjectCurrentVideo.getString("id");
                            String catId = jsonObjectCurrentVideo.getString("cat_id");
                            String videoTitle = jsonObjectCurrentVideo.getString("video_title");
                            String videoUrl = jsonObjectCurrentVideo.getString("video_url");
                            String videoLayout = jsonObjectCurrentVideo.getString("video_layout");
                            String videoThumbnailB = jsonObjectCurrentVideo.getString("video_thumbnail_b");
                            String videoThumbnailS = jsonObjectCurrentVideo.getString("video_thumbnail_s");
                            String totalLikes = jsonObjectCurrentVideo.getString("total_likes");
                            String totalViewer = jsonObjectCurrentVideo.getString("totel_viewer");
                            String category = jsonObjectCurrentVideo.getString("category_name");
                            String alreadyLiked = jsonObjectCurrentVideo.getString("already_like");
                            portraitVideos.add(new StatusRecord("", id, catId, videoTitle, videoUrl,
                                    videoLayout, videoThumbnailB, videoThumbnailS, totalViewer, totalLikes, category, alreadyLiked));
                        }
                        for (int i = 0; i < featuredVideos.size(); i++) {

                            com.daimajia.slider.library.SliderTypes.BaseSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(getActivity());

                            textSliderView
                                    .setOnSliderClickListener(new com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView baseSliderView) {

                                        }
                                    });

                            textSliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.Fit);
                        }

                        progressBar.setVisibility(View.GONE);
                        // Runs only after both arrays have parsed, which is what orders the
                        // landscape request after the home_videos response.
                        loadVideosForUser();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Shows a full-screen translucent dialog from the dialog_scheme layout with the given title
     * and body; only the OK view has a click listener, and tapping it dismisses the dialog.
     */
    private void showMessageDialog(String title, String content) {
        final Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_scheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
        TextView dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        TextView btn_cancel = dialog.findViewById(R.id.txtCancel);
        TextView btn_ok = dialog.findViewById(R.id.txtOk1);

        dialogTitle.setText(title);
        dialogMessage.setText(content);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Fetches one page of landscape videos and appends it to landscapeVideos. On the first page
     * (adapter still null) it clears the list, shows progress, and then either creates the adapter
     * or shows the empty text; on later pages it only notifies the adapter of the new range.
     */
    private void loadLandscapeVideos(String userId) {

        // Clearing only while the adapter is null keeps items that are already displayed; clearing
        // a list an adapter is already using would leave it out of step with its notified item
        // count.
        if (subVideoAdapter == null) {
            landscapeVideos.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        AsyncHttpClient homePostClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        com.google.gson.JsonObject postObject = (com.google.gson.JsonObject) new com.google.gson.Gson().toJsonTree(new SaltedHasher());
        postObject.addProperty("method_name", "landscape_videos");
        postObject.addProperty("user_id", userId);
        postObject.addProperty("page", page);
        homePostClient.cancelAllRequests(true);
        params.put("data", SaltedHasher.base64Encode(postObject.toString()));
        homePostClient.post(ApiConfig.apiUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String strResponse = new String(responseBody);
                    try {

                        JSONObject jsonMainNode = new JSONObject(strResponse);
                        JSONArray jsonArray = jsonMainNode.getJSONArray(ApiConfig.dataKey);
                        // Captured before the loop; with 10 videos already shown and 8 new ones,
                        // lastPosition is 10 and the list grows to 18.
                        lastPosition = landscapeVideos.size();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectCurrentVideo = jsonArray.getJSONObject(i);
                            String id = jsonObjectCurrentVideo.getString("id");
                            String catId = jsonObjectCurrentVideo.getString("cat_id");
                            String videoTitle = jsonObjectCurrentVideo.getString("video_title");
                            String videoUrl = jsonObjectCurrentVideo.getString("video_url");
                            String videoLayout = jsonObjectCurrentVideo.getString("video_layout");
                            String videoThumbnailB = jsonObjectCurrentVideo.getString("video_thumbnail_b");
                            String videoThumbnailS = jsonObjectCurrentVideo.getString("video_thumbnail_s");
                            String totalLikes = jsonObjectCurrentVideo.getString("total_likes");
                            String totalViewer = jsonObjectCurrentVideo.getString("totel_viewer");
                            String category = jsonObjectCurrentVideo.getString("category_name");
                            String alreadyLiked = jsonObjectCurrentVideo.getString("already_like");
                            landscapeVideos.add(new StatusRecord("", id, catId, videoTitle, videoUrl,
                                    videoLayout, videoThumbnailB, videoThumbnailS, totalViewer, totalLikes, category, alreadyLiked));
                        }
                        if (jsonArray.length() == 0 && subVideoAdapter != null) {
                            hasMorePages = true;
                        }

                        // First page: an empty result shows the empty text and creates no adapter,
                        // so the next call is again treated as a first page.
                        if (subVideoAdapter == null) {
                            if (landscapeVideos.size() != 0) {
                                subVideoAdapter = new HomeVideoAdapter(getActivity(), landscapeVideos, videoListener, "home_sub");
                                ((RecyclerView) videoContainer.findViewById(R.id.recyclerView_video_home_fragment)).setAdapter(subVideoAdapter);
                                emptyText.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Continuing the example, this notifies the range (10, 18 - 10), i.e.
                            // 8 items starting at index 10, so only the new rows are bound and
                            // existing ones keep their state.
                            subVideoAdapter.notifyItemRangeInserted(lastPosition, landscapeVideos.size() - lastPosition);
                        }
                        progressBar.setVisibility(View.GONE);
                        // Made visible after every parsed response, including an empty first page,
                        // when the empty text is also shown.
                        videoContainer.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        // When an adapter already exists, the earlier pages are still on screen,
                        // so the empty text is hidden again after being shown.
                        e.printStackTrace();
                        hasMorePages = true;

                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        if (subVideoAdapter != null) {
                            hasMorePages = true;
                            emptyText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Resolves the user id and starts the landscape video load, but only while the fragment is
     * attached; when offline it shows the connection alert instead of requesting.
     */
    private void loadVideosForUser() {
        if (getActivity() != null) {
            if (AppHelper.isNetworkConnected(getActivity())) {
                // "0" is sent for a user who is not logged in; a logged-in user without a stored
                // profile id sends null.
                String userId = "0";
                if (preferences.loginPrefs.getBoolean(preferences.loginPrefKey, false)) {
                    userId = preferences.loginPrefs.getString(preferences.profileIdKey, null);
                }

                loadLandscapeVideos(userId);
            } else {
                preferences.showAlertDialog(getResources().getString(R.string.internet_connection));
            }
        }
    }

    /**
     * Posts to the diagnostic list endpoint, turns each entry of the data array into an ItemBundle
     * with its list of test names, and binds a new DiagnosticAdapter to the horizontal diagnostic
     * recycler. A network failure or a JSON error shows the empty text and an alert dialog.
     */
    private void loadDiagnosticPackages() {
        diagnosticItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // The URL is the base URL joined with a path from string resources, and the request
        // carries an API-TOKEN header also read from resources; the same pattern is used by the
        // blog, category, product and banner loaders.
        String url = ApiConfig.baseUrl + getString(R.string.list_diagnostic);
        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                if (getActivity() != null) preferences.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String strResponse = new String(responseBody);
                    try {
                        JSONObject jsonMainNode = new JSONObject(strResponse);

                        String status = jsonMainNode.getString("status");
                        JSONArray jsonArray = jsonMainNode.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject packageObject = jsonArray.getJSONObject(i);
                            String id = packageObject.getString("id");
                            String title = packageObject.getString("title");
                            String images = packageObject.getString("image");
                            String companyName = packageObject.getString("company_name");
                            String basePrice = packageObject.getString("base_price");
                            String discount = packageObject.getString("discount");
                            String finalPrice = packageObject.getString("final_price");
                            String description = packageObject.getString("description");

                            // Tests are optional: optJSONArray gives null when the key is absent
                            // or not an array, the loop condition then skips it, and the package
                            // gets an empty list; each test title read with optString becomes ""
                            // when missing.
                            JSONArray tests = packageObject.optJSONArray("tests");

                            ArrayList<NamedValue> listArray = new ArrayList<NamedValue>();
                            for (int j = 0; tests != null && j < tests.length(); j++) {
                                JSONObject testObject = tests.optJSONObject(j);
                                NamedValue test = new NamedValue();
                                test.setName(testObject.optString("title"));
                                listArray.add(test);
                            }
                            diagnosticItems.add(new ItemBundle(id, title, images, companyName, basePrice,
                                    discount, finalPrice, description, listArray));
                        }
                        // An empty list leaves the previous adapter (if any) in place and only
                        // shows the empty text; a non-empty one always gets a newly created
                        // adapter.
                        if (diagnosticItems.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            diagnosticAdapter = new DiagnosticAdapter(getActivity(), diagnosticItems);
                            diagnosticRecycler.setAdapter(diagnosticAdapter);
                            diagnosticRecycler.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        preferences.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }
        });

    }

    /**
     * Same request pattern as the diagnostic loader against the blog list endpoint; each data
     * entry needs id, title, url, image and description, and the results are bound to the
     * horizontal articles recycler.
     */
    private void loadBlogs() {
        blogs.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.blog_list);
        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                if (getActivity() != null) preferences.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String strResponse = new String(responseBody);
                    try {
                        JSONObject jsonMainNode = new JSONObject(strResponse);

                        String status = jsonMainNode.getString("status");
                        JSONArray jsonArray = jsonMainNode.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject article = jsonArray.getJSONObject(i);
                            String id = article.getString("id");
                            String title = article.getString("title");
                            // This local url is the article's own link and shadows the request URL
                            // of the enclosing method only inside the loop.
                            String url = article.getString("url");
                            String image = article.getString("image");
                            String description = article.getString("description");

                            blogs.add(new QueryRecord(id, title, url, image, description));
                        }
                        if (blogs.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            blogAdapter = new HealthArticlesHomeAdapter(getActivity(), blogs);
                            articlesRecycler.setAdapter(blogAdapter);
                            articlesRecycler.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        preferences.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }
        });

    }

    /**
     * Loads main categories (id, name, image, upto_off, all required) into TokenRecords and binds
     * them to the horizontal category recycler; unlike the other list loaders it shows no alert
     * dialog on failure and applies no layout animation.
     */
    private void loadCategories() {
        categories.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.listmaincategory);
        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String strResponse = new String(responseBody);
                    try {
                        JSONObject jsonMainNode = new JSONObject(strResponse);

                        String status = jsonMainNode.getString("status");
                        JSONArray jsonArray = jsonMainNode.getJSONArray("data");
                        Log.e("Response from Web----->", "" + jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject categoryObject = jsonArray.getJSONObject(i);
                            String id = categoryObject.getString("id");
                            String name;

                            name = categoryObject.getString("name");
                            String image = categoryObject.getString("image");
                            String upToOff = categoryObject.getString("upto_off");

                            categories.add(new TokenRecord(id, name, image, upToOff));
                        }
                        if (categories.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            categoryAdapter = new CategoryAdapter2(getActivity(), categories);
                            portraitRecycler.setAdapter(categoryAdapter);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Loads the home product list for the current user, including each product's optional
     * variations, and binds a new ProductAdapter to the two-column grid. Failures only hide the
     * progress bar, leaving the empty text unchanged.
     */
    private void loadProducts() {
        products.clear();
        progressBar.setVisibility(View.VISIBLE);

        // A logged-in user sends the stored profile id, or "" if it is missing; everyone else
        // sends "1". This differs from the video loader, which uses "0" for logged-out users.
        if (preferences.loginPrefs.getBoolean(preferences.loginPrefKey, false)) {
            userId = preferences.loginPrefs.getString(preferences.profileIdKey, "");
        } else {
            userId = "1";
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // user_id=<id> is appended directly to the resource path, so that path must already end
        // with the query separator; for a logged-out user the URL ends in user_id=1.
        String url = ApiConfig.baseUrl + getString(R.string.productlistforhome) + "user_id=" + userId;
        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String strResponse = new String(responseBody);
                    try {
                        JSONObject jsonMainNode = new JSONObject(strResponse);

                        String status = jsonMainNode.getString("status");
                        JSONArray jsonArray = jsonMainNode.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject productObject = jsonArray.getJSONObject(i);
                            String product_id = productObject.getString("product_id");
                            String product_title = productObject.getString("product_title");
                            String product_type = productObject.getString("product_type");
                            String categoryName = productObject.getString("category_name");
                            String subcategoryName = productObject.getString("subcategory_name");
                            String brand_title = productObject.getString("brand_title");
                            String qty = productObject.getString("qty");
                            String base_price = productObject.getString("base_price");
                            String offer_price = productObject.getString("offer_price");
                            String discountStr = productObject.getString("discount");
                            String description = productObject.getString("description");
                            String images = productObject.getString("images");
                            String is_wishlist = productObject.getString("is_wishlist");

                            // Variations are optional in the same way as diagnostic tests: no
                            // array gives an empty list, and each variation field read with
                            // optString defaults to "".
                            JSONArray variationArray = productObject.optJSONArray("variation");

                            ArrayList<ProductOffer> variations = new ArrayList<ProductOffer>();
                            for (int j = 0; variationArray != null && j < variationArray.length(); j++) {
                                JSONObject variationObject = variationArray.optJSONObject(j);
                                ProductOffer variationModel = new ProductOffer();
                                variationModel.setVariationId(variationObject.optString("variation_id"));
                                variationModel.setVariationTitle(variationObject.optString("variation_title"));
                                variationModel.setAttributeTitle(variationObject.optString("attribute_title"));
                                variationModel.setBasePrice(variationObject.optString("base_price"));
                                variationModel.setOfferPrice(variationObject.optString("offer_price"));
                                variationModel.setQty(variationObject.optString("qty"));
                                variationModel.setDiscount(variationObject.optString("discount"));
                                variationModel.setImages(variationObject.optString("images"));

                                variations.add(variationModel);
                                Log.e("Variation Array", "Array : "+variations);
                            }
                            products.add(new CategoryItem(product_id, product_title, product_type, categoryName, subcategoryName, brand_title,
                                    qty, base_price, offer_price, discountStr, description, images, is_wishlist, variations));
                        }

                        // The adapter is replaced only when at least one product parsed; zero
                        // products only show the empty text.
                        if (products.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            productAdapter = new ProductAdapter(getActivity(), products);
                            productRecycler.setAdapter(productAdapter);
                            productRecycler.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

        });

    }

    //dialog for iframe
    public void showIframeDialog() {
        // Shows an alert dialog whose content is a JavaScript-enabled WebView loading a fixed page
        // on the app's server, with a Close button that dismisses it.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Title here");

        WebView wv = new WebView(getActivity());

        wv.setWebViewClient(new WebViewClient());
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        wv.setWebChromeClient(new WebChromeClient());

        wv.loadUrl("https://app-server.example/pharma_app/iframe");

        // This client replaces the one set a few lines above, so it alone decides navigation:
        // returning true for every URL means the WebView never loads a link on its own; links
        // under the server prefix are reloaded in place and all others are ignored.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("https://app-server.example/")) view.loadUrl(url);

                return true;
            }
        });

        alert.setView(wv);
        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Posts to the banner list endpoint and appends each entry of the data array to banners; when
     * the response status is "100" it also adds one slide per banner to the slider, whose click
     * opens the activity named by that banner. Failures show the something_went_wrong alert.
     */
    public void loadBanners() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(ApiConfig.baseUrl + getString(R.string.bannerlist), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null) preferences.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Unlike the other loaders this returns early when detached, and the catch below
                // also needs an attached activity for its resources.
                if (getActivity() == null) {
                    return;
                }
                Log.d("Response", new String(responseBody));
                String strResponse = new String(responseBody);
                try {
                    JSONObject jsonMainNode = new JSONObject(strResponse);

                    String status = jsonMainNode.getString("status");
                    JSONArray jsonArray = jsonMainNode.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject bannerObject = jsonArray.getJSONObject(i);
                        String id = bannerObject.getString("id");
                        String name = bannerObject.getString("name");
                        String image = bannerObject.getString("image");
                        String link = bannerObject.getString("android_link");
                        String catId = bannerObject.getString("cat_id");

                        banners.add(new CodedEntry(id, name, image, link, catId));
                        Log.e("Data inserted", "id----->" + id + "Name --->" + name + "Image---->" + image);
                        // Copies the loop index into a local the click listener can capture;
                        // because banners was reset in onCreateView, banners.get(index) is the
                        // banner this slide was built from.
                        int index = i;
                        // The status string is compared case-insensitively with "100" for each
                        // banner; with any other status the banners are still stored but no slides
                        // are added.
                        if (status.equalsIgnoreCase("100")) {

                            com.daimajia.slider.library.SliderTypes.BaseSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(getActivity());
                            // The slide image is taken from the banner's getName value.
                            textSliderView.image(banners.get(i).getName())

                                    .setOnSliderClickListener(new com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView baseSliderView) {
                                            String activity = banners.get(index).getLabel();
                                            Log.e("Link passed", "activity" + activity);
                                            String catId = banners.get(index).getCode();
                                            // The target activity's class name comes from getLabel
                                            // and the category from getCode; a code of "0" opens
                                            // the activity with no extras, while any other code,
                                            // e.g. "5", passes catid "5" and catname set to the
                                            // banner's name field.
                                            if(catId.equalsIgnoreCase("0")) {
                                                Intent i = new Intent();
                                                // setClassName resolves the string as a fully
                                                // qualified activity class inside this app, so the
                                                // server value must name an activity declared in the
                                                // manifest or startActivity throws.
                                                i.setClassName(getActivity(), activity);
                                                startActivity(i);
                                            } else {
                                                Intent i = new Intent();
                                                i.setClassName(getActivity(), activity);
                                                i.putExtra("catid", catId);
                                                i.putExtra("catname", name);
                                                startActivity(i);
                                            }
                                        }
                                    });

                            // The indicator position and the description animation are set again
                            // for each added slide; both only configure the shared slider.
                            textSliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.Fit);
                            slider.addSlider(textSliderView);
                            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            slider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    preferences.showAlertDialog(getActivity().getResources().getString(R.string.failed_try_again));
                }
            }
        });

    }

    @Subscribe
    public void getNotify(ValueSource notifyModel) {
        if (sliderAdapter != null && subVideoAdapter != null) {
            notifyModel.getValue();
            throw new NullPointerException();
        }
    }

    @Subscribe
    public void getSlider_notify(CountSource notifyModel) {
        notifyModel.getCount();
        throw new NullPointerException();
    }

    @Subscribe
    public void getMessage(IndexSource message) {
        if (subVideoAdapter != null) {
            message.getIndex();
            throw new NullPointerException();
        }
    }

    /**
     * Unregisters in step with the registration in onCreateView, so a destroyed view receives no
     * bus events and the next onCreateView can register again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBusProvider.getBus().unregister(this);
    }

}
