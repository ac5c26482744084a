/*
 * Shows the signed-in user's wallet screen: a reward point total with a claim button, a gift
 * wallet and an e-wallet balance that two tabs switch between, and a counter in the toolbar menu.
 * onCreateView binds the views, adds the two tabs, asks for an options menu and calls
 * loadWalletData. That method fires four independent asynchronous requests, all with the profile
 * id from the login prefs. Their callbacks can finish in any order, before or after the menu
 * exists. They write into shared fields (totalPoints and the three balance strings) and into
 * views, which is why several writes first check for null. Only the reward point callback builds
 * the pager, the tab listener and the claim handler, so a failed point request leaves the tabs
 * without pages.
 */
package app.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.RewardPointClaim;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.EventBusProvider;
import com.branetor.mobseva.Util.SaltedHasher;

import cz.msebera.android.httpclient.Header;

import app.adapter.TabsPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardPointFragment extends Fragment {
    private ProgressBar progressBar;
    private LinearLayout contentLayout;
    private TextView totalPointsText;
    private TextView pointText,giftWalletText;
    private TextView pointCountText;
    private TextView infoText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button claimButton;
    private AppHelper session;
    /**
     * totalPoints starts as "00.00" and is replaced by the last record's total_point in
     * loadRewardPoints. The three balance strings stay null until their own request succeeds.
     */
    private String totalPoints = "00.00",mainWalletBalance,eWalletBalance,giftWalletBalance;
    /**
     * Only compared with "true" when the pager is built. No code in this class changes it, so the
     * pager opens on the first tab.
     */
    private String startOnSecondTab = "false";
    /**
     * Captured in onCreateView and handed to the pager adapter, so the tab pages are child
     * fragments of this fragment.
     */
    FragmentManager childFragmentManager;
    private AppBarLayout appBarLayout;

    /**
     * Called from onCreateOptionsMenu right after point_menu is inflated, so findItem can find
     * action_point. Both counter views start hidden; the app bar listener in onCreateView shows
     * them only while the bar is fully collapsed.
     */
    private void setupMenuCounters(Menu menu) {
        View actionView = menu.findItem(R.id.action_point).getActionView();
        pointCountText = (TextView) actionView.findViewById(R.id.textView_menu_point_count_layout);
        pointText = (TextView) actionView.findViewById(R.id.textView_menu_point_layout);

        pointCountText.setVisibility(View.GONE);
        pointText.setVisibility(View.GONE);

        // totalPoints is never null at this point in practice, so the counter is blanked until a
        // wallet or point callback fills it.
        if (totalPoints != null) {
            if(pointCountText != null) {
                pointCountText.setText("");
            }
        }
        // Passing the current typeface keeps its family and only adds the bold style.
        pointCountText.setTypeface(pointCountText.getTypeface(), Typeface.BOLD);
    }

    /**
     * Posts with user_id in the query string and stores the reply's "wallet" value in
     * eWalletBalance. That value is only displayed when the E-Wallet tab is selected.
     */
    private void loadEWalletBalance(String userId) {
        // getActivity() is called when the request is built and again inside onFailure. If the
        // fragment is detached when the failure arrives, no alert is shown.
        final String url = ApiConfig.baseUrl + getActivity().getString(R.string.totalofuserewallet)+ "user_id=" + userId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("API-TOKEN", getActivity().getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null) session.showAlertDialog(getActivity().getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity()!=null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);

                    try {
                        JSONObject response = new JSONObject(result);
                        String code = response.getString("status");
                        // "status" is read first, so a reply missing either key throws. The catch
                        // then shows failed_try_again, and eWalletBalance keeps its old value.
                        eWalletBalance= response.getString("wallet");
                         Log.e("Wallet Balance","Balance :"+eWalletBalance);

                        if (code.equalsIgnoreCase("100")) {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        session.showAlertDialog(getActivity().getResources().getString(R.string.failed_try_again));

                    }
                }
            }
        });
    }

    /**
     * Same request shape as loadEWalletBalance, against another endpoint. The balance goes into
     * giftWalletBalance and straight into the shared balance text.
     */
    private void loadGiftWalletBalance(String userId) {
        final String url = ApiConfig.baseUrl + getActivity().getString(R.string.gettotalgiftwalletbyuserid)+ "user_id=" + userId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("API-TOKEN", getActivity().getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null) session.showAlertDialog(getActivity().getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity()!=null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);

                    try {
                        JSONObject response = new JSONObject(result);
                        String code = response.getString("status");
                        giftWalletBalance = response.getString("wallet");

                        // Written at once so the shared text shows the gift balance before any tab
                        // is tapped. Selecting the E-Wallet tab later overwrites it with
                        // eWalletBalance.
                        giftWalletText.setText(giftWalletBalance);

                        Log.e("Wallet Balance","Balance :"+eWalletBalance);

                        if (code.equalsIgnoreCase("100")) {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        session.showAlertDialog(getActivity().getResources().getString(R.string.failed_try_again));

                    }
                }
            }
        });
    }

    /**
     * Uses the fragment's own getString and getResources instead of getActivity(). On success it
     * prefixes the balance with "  Rs " in the menu counter. loadRewardPoints writes the same
     * counter, so whichever of the two callbacks lands last decides what it shows.
     */
    private void loadMainWalletBalance(String userId) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.getmaintotalwalletofuser) + "user_id=" + userId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null) session.showAlertDialog(getResources().getString(R.string.something_went_wrong));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity()!=null) {
                    Log.d("Response", new String(responseBody));

                    String result = new String(responseBody);
                    try {
                        JSONObject response = new JSONObject(result);
                        String code = response.getString("status");
                        mainWalletBalance = response.getString("wallet");

                        // pointCountText comes from the options menu action view. It stays null
                        // until onCreateOptionsMenu has run; an answer that comes first shows nothing.
                        if (pointCountText != null) pointCountText.setText("  Rs "+mainWalletBalance);

                        Log.e("Wallet Balance","Balance :"+mainWalletBalance);

                        if (code.equalsIgnoreCase("100")) {


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));

                    }
                }
            }
        });
    }

    /**
     * Unlike the three balance requests, this one posts to ApiConfig.apiUrl with a single form
     * field "data". That field holds the Base64 form of a JSON object: the serialized fields of a
     * new SaltedHasher, plus method_name and user_id.
     */
    private void loadRewardPoints(String userId) {
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The tree Gson produces for the object is cast to JsonObject so that the extra properties
        // can be added next to the serialized fields.
        com.google.gson.JsonObject jsonParams = (com.google.gson.JsonObject) new com.google.gson.Gson().toJsonTree(new SaltedHasher());
        jsonParams.addProperty("method_name", "user_profile");
        jsonParams.addProperty("user_id", userId);
        params.put("data", SaltedHasher.base64Encode(jsonParams.toString()));
        client.post(ApiConfig.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity()!=null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);
                    try {
                        JSONObject response = new JSONObject(result);
                        JSONArray jsonArray = response.getJSONArray(ApiConfig.dataKey);
                        String user_id=null;
                        // Each record overwrites user_id and totalPoints, so with several records
                        // the last one wins. With an empty array, user_id stays null and
                        // totalPoints keeps its previous value, such as "00.00".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject record = jsonArray.getJSONObject(i);
                            user_id = record.getString("user_id");
                            totalPoints = record.getString("total_point");
                        }
                        // The point total shows when the record has one, else the gift balance,
                        // which is null if its request has not finished yet.
                        if (totalPoints != null && pointCountText != null)
                            pointCountText.setText(totalPoints);
                        else if (pointCountText != null)
                            pointCountText.setText(giftWalletBalance);

                        // The pager is built only here, after a parsed reply. The adapter gets the
                        // tab count, which is 2 because onCreateView added both tabs before
                        // loading.
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(childFragmentManager, tabLayout.getTabCount(), getActivity());
                        viewPager.setAdapter(pagerAdapter);
                        if (startOnSecondTab.equals("true")) {
                            viewPager.setCurrentItem(1);
                        }
                        // Sync runs both ways: swiping pages selects tabs through this listener,
                        // and tapping a tab moves the pager in onTabSelected.
                        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                viewPager.setCurrentItem(tab.getPosition());
                                Log.e("Tab Name", "-------->" + tab.getText().toString());
                                // The tab text is matched against fixed labels, ignoring case. A
                                // tab whose text matches neither leaves the balance text
                                // unchanged.
                                if (tab.getText().toString().equalsIgnoreCase("Gift Wallet"))
                                    giftWalletText.setText(giftWalletBalance);
                                else if (tab.getText().toString().equalsIgnoreCase("E-Wallet"))
                                    giftWalletText.setText(eWalletBalance);
                                else
                                    return;
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }
                        });


                        totalPointsText.setText(totalPoints);
                        final String finalPoints = totalPoints;
                        // Only a total of exactly "0" hides the button. Other zero spellings such
                        // as "00.00" keep it visible, and the minimum check in the click handler
                        // then decides.
                        if (totalPoints.equals("0") || totalPoints.equals(null))
                            claimButton.setVisibility(View.GONE);
                        else
                            claimButton.setVisibility(View.VISIBLE);
                        // The listener captures these final copies, so later changes to
                        // totalPoints do not reach an existing handler.
                        final String finalUser_id = user_id;
                        claimButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no app settings loaded, a click only shows a toast.
                                // Otherwise both the minimum and the captured points must parse as
                                // numbers, or parseDouble throws.
                                if (ApiConfig.appSettings!=null) {
                                    double minimumPoints = Double.parseDouble(ApiConfig.appSettings.getMinimumPoints());
                                    double userPoint = Double.parseDouble(finalPoints);

                                    String errorMsg = getResources().getString(R.string.minimum)
                                            + " " + ApiConfig.appSettings.getMinimumPoints() + " " + getResources().getString(R.string.point_require);

                                    // Example: with a minimum of "50" and points "120.5", 120.5 >=
                                    // 50 opens RewardPointClaim with the user_id and user_points
                                    // extras. With points "30", the alert built from the minimum
                                    // and point_require strings is shown instead.
                                    if (userPoint >= minimumPoints) {
                                         startActivity(new Intent(getActivity(), RewardPointClaim.class)
                                                .putExtra("user_id", finalUser_id)
                                                .putExtra("user_points", finalPoints)
                                        );
                                    } else {
                                        session.showAlertDialog(errorMsg);
                                    }
                                }
                                else
                                        Toast.makeText(getActivity(), getResources().getString(R.string.wrong), Toast.LENGTH_SHORT).show();
                            }
                        });

                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        infoText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Public, so it can be called again to refresh. With no stored profile id, null is passed on,
     * and the three URL builders append the text "null". Offline, no request is made.
     */
    public void loadWalletData() {
        if (AppHelper.isNetworkConnected(getActivity())) {
            loadRewardPoints(session.loginPrefs.getString(session.profileIdKey, null));
            loadEWalletBalance(session.loginPrefs.getString(session.profileIdKey,null));
            loadGiftWalletBalance(session.loginPrefs.getString(session.profileIdKey,null));
            loadMainWalletBalance(session.loginPrefs.getString(session.profileIdKey,null));
        } else {
            // The offline path hides the content, replaces the info text with no_data_found and
            // alerts the user.
            contentLayout.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(getResources().getString(R.string.no_data_found));
            progressBar.setVisibility(View.GONE);
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items already in the menu from sitting beside point_menu.
        // setupMenuCounters then binds fresh counter views, so any text set on earlier ones is
        // gone.
        menu.clear();
        inflater.inflate(R.menu.point_menu, menu);
        setupMenuCounters(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusProvider.getBus().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater rather than the one passed in.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.reward_point_fragment, container, false);
        childFragmentManager = getChildFragmentManager();
        // The title goes on the activity's toolbar, reached through a static field on
        // MainActivity.
        MainActivity.toolbar.setTitle(getResources().getString(R.string.wallet));
        session = new AppHelper(getActivity());

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_reward_point_fragment);
        contentLayout = (LinearLayout) view.findViewById(R.id.linearLayout_reward_point_fragment);
        totalPointsText = (TextView) view.findViewById(R.id.textView_total_reward_point_fragment);
        TextView moneyText = (TextView) view.findViewById(R.id.textView_money_reward_point_fragment);
        infoText = (TextView) view.findViewById(R.id.textView_information_reward_point_fragment);

         giftWalletText = (TextView) view.findViewById(R.id.txt_total_points_gift);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_reward_point_fragment);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager_reward_point_fragment);
        claimButton = (Button) view.findViewById(R.id.button_reward_point_fragment);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_reward_point_fragment);
        // verticalOffset runs from 0 when the bar is expanded to minus the scroll range when it is
        // collapsed. Example: with a range of 300, an offset of -300 gives 300 + -300 = 0, so the
        // counters show. The next offset that is not fully collapsed hides them once, and
        // fullyCollapsed stops repeated hides.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            boolean fullyCollapsed = false;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read on the first offset change and reused after that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    fullyCollapsed = true;
                    if(totalPoints != null) {
                        pointCountText.setVisibility(View.VISIBLE);
                        pointText.setVisibility(View.VISIBLE);
                    }
                } else if (fullyCollapsed) {
                    fullyCollapsed = false;
                    if(totalPoints != null) {
                        pointCountText.setVisibility(View.GONE);
                        pointText.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Hidden at start; the failure and offline paths reveal it.
        infoText.setVisibility(View.GONE);
        //tabs added
        String[] titleArray = new String[2];
        titleArray[0] = getResources().getString(R.string.wallet_tab_giftwallet);
        titleArray[1] = getResources().getString(R.string.wallet_tab_ewallet);

        // Both tabs must exist before loadWalletData, because the pager adapter later takes
        // tabLayout.getTabCount().
        for (String t : titleArray) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(t);
            tabLayout.addTab(tab);
        }
        // Without this call, onCreateOptionsMenu is not invoked for this fragment and the menu
        // counter views are never bound.
        setHasOptionsMenu(true);
        loadWalletData();

        return view;
    }
}
