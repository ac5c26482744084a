/*
 * Shows a top-up form for one package: it reads the package, amount limits and tab type from the
 * launching Intent's extras, fills or locks the fields to match, and checks the entered amount
 * against the limits when the cart button is pressed. Shared login preferences from AppHelper tie
 * it to the login flow. A signed-in user goes straight to RechargeSummary with the entered values
 * as extras. A signed-out user has the same values saved under the res* keys with an after-login
 * flag of "true", and is sent to Login. When this screen is created again with that flag on, the
 * saved amount is restored.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.DecimalInputFilter;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class RechargeScreen extends AppCompatActivity {

    public Toolbar toolbar;

    //EDITTEXT
    private EditText amountEditText;
    private EditText phoneEditText;

    //CIRCLEIMAGEVIEW
    CircleImageView serviceImage;

    //BUTTON
    private Button cartButton;

    //TEXTVIEW
    TextView titleText,minMaxText;

    //STRING
    String tabType = "";
    /**
     * Filled from the Intent extras in onCreate, and read by the cart click handler when it builds
     * the summary extras or the saved login state.
     */
    String mainId = "";
    String packageName = "";
    String minAmount = "";
    String maxAmount = "";
    String packageId = "";
    /**
     * Set per tab type in onCreate; the fallback branch uses code "971" and an empty phone.
     */
    String phoneCode = "";
    String phone = "";
    /**
     * Snapshots of the two fields' text, taken on each cart button press.
     */
    String enteredAmount = "";
    String enteredPhone = "";

    //SESSION MANAGER
    private AppHelper session;

    //INPUTMETHODMANAGER
    private InputMethodManager inputMethodManager;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so the library can
        // step into view inflation for this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargescreen);
        AppHelper.applyRtlLayout(this.getWindow(), this);

        //SESSION MANAGER INITIALISATION
        session = new AppHelper(this);
        ProgressDialog pDialog = new ProgressDialog(this);


        //TOOLBAR
        toolbar = findViewById(R.id.toolbar_privacy_policy);


        //EDITEXT INITIALISATION
        phoneEditText = findViewById(R.id.editText_phone);
        amountEditText = findViewById(R.id.editText_amt);

        //CIRCLEIMAGEVIEW
        serviceImage = findViewById(R.id.imageView_service);

        //BUTTON INITIALISATION
        cartButton = findViewById(R.id.button_cart);

        //TEXTVIEW INITIALISATION
        titleText = findViewById(R.id.textView_title);
        minMaxText = findViewById(R.id.txt_minmax_amt);

        //INPUTMETHODMANAGER
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        //KEYBOARD REMAINS HIDDEN WHEN THE SCREEN OPENS
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // getExtras() is used directly, so this screen must be started with an extras bundle.
        // min_amt and max_amt must be present too, because replace is called on them below.
        final Intent i = getIntent();
        tabType = i.getExtras().getString("tab_type");
        // Bundle.getString with a default returns the "id" extra when main_id is absent or null.
        mainId = i.getExtras().getString("main_id", i.getExtras().getString("id"));
        packageName = i.getExtras().getString("name");
        minAmount = i.getExtras().getString("min_amt");
        maxAmount = i.getExtras().getString("max_amt");
        packageId = i.getExtras().getString("package_id");

        //Remove .00 from min and max value
        minAmount = minAmount.replace(".00", "");
        // replace removes every ".00" in the text, so "10.00" becomes "10" and "100.00" becomes
        // "100", while "10.50" is left as it is.
        maxAmount = maxAmount.replace(".00", "");

        // When min and max are equal (e.g. "25" and "25") the amount is fixed, so it is filled in
        // and locked; the after-login branch below still overwrites the text.
        if (minAmount.equalsIgnoreCase(maxAmount))
        {
            amountEditText.setText(minAmount);
            amountEditText.setEnabled(false);
        }

        // Login state is kept as strings: the flag is on only when it equals "true", ignoring
        // case, and its default "" means off. When on, the amount saved before the login detour is
        // restored, and the enabled state set above stays as it was. When off, the field starts at
        // the minimum and is editable only when min and max differ; for example, 10 and 100 give
        // an editable "10".
        if (session.loginPrefs.getString(session.afterLoginKey, "").equalsIgnoreCase("true")) {
            amountEditText.setText(session.loginPrefs.getString(session.resEnterAmtKey, ""));
        }else {
            amountEditText.setText(minAmount);
            amountEditText.setEnabled(!minAmount.equalsIgnoreCase(maxAmount));
        }

        //RESETTING AFTER LOGIN SHARED PREFERENCE
        session.loginPrefsEditor.putString(session.afterLoginKey, "false");
        session.loginPrefsEditor.putString(session.screenNameKey, "");
        session.loginPrefsEditor.putString(session.resPackageIdKey, "");
        session.loginPrefsEditor.putString(session.resTypeKey, "");
        session.loginPrefsEditor.putString(session.resPhoneKey, "");
        session.loginPrefsEditor.putString(session.resPhoneCodeKey, "");
        session.loginPrefsEditor.putString(session.resMainIdKey, "");
        session.loginPrefsEditor.putString(session.resNameKey, "");
        session.loginPrefsEditor.putString(session.resMinAmtKey, "");
        session.loginPrefsEditor.putString(session.resMaxAmtKey, "");
        // commit writes the changes synchronously, so the reset is stored before the cart button
        // can be used.
        session.loginPrefsEditor.commit();


        Log.e("Min value","+++++++++" + minAmount);
        Log.e("Max value","+++++++++" + maxAmount);

        amountEditText.setFilters(new InputFilter[]{new DecimalInputFilter(4,0)});


        // The tab type picks the title, the icon and where the phone comes from. The first two
        // named types and the third read phone_code and phone from the extras, but only the first
        // two put the phone into the field. Any other value uses country code 971, an empty phone
        // and the package name as the title.
        if (tabType.equalsIgnoreCase("etisalat"))
        {
            phoneCode = i.getExtras().getString("phone_code");
            phone = i.getExtras().getString("phone");

            toolbar.setTitle(getResources().getString(R.string.etisalat_tab));
            serviceImage.setImageResource(R.drawable.etisalat_online_recharge);
            phoneEditText.setText(phone);


        }else if (tabType.equalsIgnoreCase("duoonline"))
        {
            phoneCode = i.getExtras().getString("phone_code");
            phone = i.getExtras().getString("phone");

            toolbar.setTitle(getResources().getString(R.string.duonline_tab));
            serviceImage.setImageResource(R.drawable.du_online_recharge);
            phoneEditText.setText(phone);

        }else if (tabType.equalsIgnoreCase("duomoreinternational"))
        {
            phoneCode = i.getExtras().getString("phone_code");
            phone = i.getExtras().getString("phone");

            toolbar.setTitle(getResources().getString(R.string.text_du_more_international));
            serviceImage.setImageResource(R.drawable.du_more_international);
            phoneEditText.setEnabled(true);

        }else {
            phoneCode = "971";
            phone = "";

            toolbar.setTitle(packageName);
            phoneEditText.setEnabled(true);
            serviceImage.setImageResource(R.drawable.du_data_recharge);
        }

        // The action bar is set after the branch so that it shows the title chosen there. The up
        // arrow enabled here is handled in onSupportNavigateUp.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        titleText.setText(packageName);
        // Uses the stripped limits; for example, min "10.00" and max "100.00" display as "Minimum
        // 10 AED  , Maximum 100 AED ".
        minMaxText.setText("Minimum " +minAmount+" AED "+" , Maximum " +maxAmount+" AED ");

        Log.e("tab_type","+++++++++++" + tabType);
        Log.e("phone_code","+++++++++++" + phoneCode);
        Log.e("phone_no","+++++++++++++" + phone);
        Log.e("main_id","+++++++++++" + mainId);
        Log.e("min_amt","+++++++++++++" + minAmount);
        Log.e("max_amt","+++++++++++" + maxAmount);
        Log.e("package_id","+++++++++++++" + packageId);

        // Checks run in order and stop at the first failure: empty amount, then empty phone, then
        // the min/max range. Only input that passes all three leaves this screen.
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Getting entered values
                enteredAmount = amountEditText.getText().toString();
                enteredPhone = phoneEditText.getText().toString();

                //Focus cleared
                amountEditText.clearFocus();
                phoneEditText.clearFocus();

                //Closing keyboard
                inputMethodManager.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);

                //Removing error messages
                amountEditText.setError(null);
                phoneEditText.setError(null);

                // equals("") and isEmpty() test the same case, so a field holding only spaces is
                // not treated as empty.
                if (enteredAmount.equals("") || enteredAmount.isEmpty()) {
                    amountEditText.requestFocus();
                    amountEditText.setError(getResources().getString(R.string.please_enter_amt));
                }else if (enteredPhone.equals("") || enteredPhone.isEmpty())  {
                    phoneEditText.requestFocus();
                    phoneEditText.setError(getResources().getString(R.string.please_enter_phone));
                }else {
                    //Checking entered amount with min and max value
                    int min = Integer.parseInt(minAmount);
                    int max = Integer.parseInt(maxAmount);
                    int eAmt = Integer.parseInt(enteredAmount);
                    if (eAmt < min || eAmt > max)
                    {
                        Toast.makeText(getApplicationContext(), "Please enter between min and max value", Toast.LENGTH_LONG).show();
                    }else {

                        // loginPrefKey is read as a boolean, unlike the string after-login flag; a
                        // missing key counts as signed out.
                        if (session.loginPrefs.getBoolean(session.loginPrefKey, false)) {

                            // Country and provider extras are sent empty or fixed to UAE, and the
                            // entered amount is sent as both package_price and enter_amt.
                            Intent intent = new Intent(RechargeScreen.this, RechargeSummary.class);
                            intent.putExtra("country_id", "");
                            intent.putExtra("country_name", "UAE");
                            //Passing entered phone no and phone code
                            intent.putExtra("phone", enteredPhone);
                            intent.putExtra("phone_code", phoneCode);
                            intent.putExtra("provider_id", "");
                            intent.putExtra("provider_name", "");
                            intent.putExtra("provider_img", "");
                            intent.putExtra("package_id", packageId);
                            intent.putExtra("package_name", packageName);
                            intent.putExtra("package_currency","AED");
                            intent.putExtra("package_price", enteredAmount);
                            intent.putExtra("enter_amt", enteredAmount);
                            intent.putExtra("tab_type", tabType);
                            intent.putExtra("type","uae");
                            startActivity(intent);

                        }else {

                            // Fields are reloaded from the raw extras, and the ".00" suffix is
                            // removed again from minAmount and maxAmount; only tabType, packageName and
                            // packageId are stored below.
                            tabType = i.getExtras().getString("tab_type");
                            mainId = i.getExtras().getString("main_id");
                            packageName = i.getExtras().getString("name");
                            minAmount = i.getExtras().getString("min_amt").replace(".00", "");
                            maxAmount = i.getExtras().getString("max_amt").replace(".00", "");
                            packageId = i.getExtras().getString("package_id");

                            //SHARED PREFERENCE FOR REMEMBERING AFTER LOGIN
                            session.loginPrefsEditor.putString(session.afterLoginKey, "true");
                            session.loginPrefsEditor.putString(session.screenNameKey, "RechargeSummary");
                            session.loginPrefsEditor.putString(session.resCountryIdKey, "");
                            session.loginPrefsEditor.putString(session.resCountryNameKey, "UAE");
                            session.loginPrefsEditor.putString(session.resPhoneKey, enteredPhone);
                            session.loginPrefsEditor.putString(session.resPhoneCodeKey, phoneCode);
                            session.loginPrefsEditor.putString(session.resProviderIdKey, "");
                            session.loginPrefsEditor.putString(session.resProviderNameKey, "");
                            session.loginPrefsEditor.putString(session.resProviderImgKey, "");
                            session.loginPrefsEditor.putString(session.resPackageIdKey, packageId);
                            session.loginPrefsEditor.putString(session.resPackageNameKey, packageName);
                            session.loginPrefsEditor.putString(session.resPackageCurrencyKey, "AED");
                            session.loginPrefsEditor.putString(session.resPackagePriceKey, enteredAmount);
                            session.loginPrefsEditor.putString(session.resEnterAmtKey, enteredAmount);
                            session.loginPrefsEditor.putString(session.resTabTypeKey, tabType);
                            session.loginPrefsEditor.putString(session.resTypeKey, "uae");
                            session.loginPrefsEditor.commit();

                            // This screen is not finished, so it stays on the back stack under
                            // Login.
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {

        // When the back-pressed flag is "true", up starts ContactHistory, calls finishAffinity and
        // resets the flag to "false". Otherwise up acts like the back button. Returning true marks
        // the up event as handled.
        if (session.loginPrefs.getString(session.backPressedKey, "").equalsIgnoreCase("true"))
        {
            startActivity(new Intent(getApplicationContext(), ContactHistory.class));
            finishAffinity();
            session.loginPrefsEditor.putString(session.backPressedKey, "false");
            session.loginPrefsEditor.commit();
        }else
            onBackPressed();
        return true;

    }
}
