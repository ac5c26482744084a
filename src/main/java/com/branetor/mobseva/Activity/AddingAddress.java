/*
 * Form for adding a new address or editing an existing one; the "add" intent extra chooses the
 * mode. onCreate reads the order extras (fulltotal, prescription, healthcare, medicine and the
 * coupon fields) and, in edit mode, also prefills the inputs. The save menu item validates the
 * inputs and calls saveAddress, which posts them to the edit or the add endpoint. On success the
 * form is cleared and ListingAddress is opened with the same order extras, so that data survives
 * the trip through this screen.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class AddingAddress extends AppCompatActivity {
    public Toolbar toolbar;
    private EditText nameInput, emailInput, phoneInput, buildingInput, streetInput,  pincodeInput;
    /**
     * In add mode addressId holds the user's profile id, and in edit mode it holds the address's
     * own id. saveAddress receives it as userId. requestUrl is set again on every save.
     */
    private String userName,streetName,buildingName,mobileNumber,pincodeValue,addressId,requestUrl,addMode;
    private ProgressBar progressBar;
    private InputMethodManager inputMethodManager;
    private Spinner addressTypeSpinner;
    /**
     * Apart from addressType, these are read from the launching intent only so they can be passed
     * on to ListingAddress after a successful save.
     */
    private String prescription,medicine,fullTotal,healthcare,coupon,couponOn,couponCode,couponPrice,addressType;
    private AppHelper utils;

    /**
     * Posts the address fields. With addMode "1" the request goes to editaddressofuser and the id
     * is sent as "id". With any other addMode it goes to addaddressofuser and the id is sent as
     * "user_id". For example, addMode "0" with profile id 42 sends user_id=42 to the add endpoint.
     */
    private void saveAddress(final String userId, final String userName, final String buildingName, final String streetName, final String pincodeValue, final String mobileNumber, final String addressType) {
        // The progress bar stays visible until a callback hides it, whether on failure, on either
        // status or on a parse error.
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("patient_name", userName);
        params.add("building_name", buildingName);
        params.add("street_name", streetName);
        params.add("pincode", pincodeValue);
        params.add("mobile_number", mobileNumber);
        params.add("address_type", addressType);

        if(addMode.equalsIgnoreCase("1")){
            requestUrl=  ApiConfig.baseUrl + getString(R.string.editaddressofuser);
            params.add("id", userId);
        }
        else{
            params.add("user_id", userId);
            requestUrl=  ApiConfig.baseUrl + getString(R.string.addaddressofuser);
        }

        client.addHeader("API-TOKEN",getString(R.string.API_TOKEN));
        client.post(requestUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);

                utils.showAlertDialog(getResources().getString(R.string.something_went_wrong));
                 }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (getApplicationContext() != null) {
                    // Logs the raw response under the Response tag before parsing it.
                    Log.d("Response", new String(response));
                    final String res = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String status = jsonObject.getString("status");
                        // "100" means the save succeeded. Any other status shows add_failed and
                        // leaves the form filled in so the user can try again.
                        if (status.equalsIgnoreCase("100")) {
                            nameInput.setText("");
                            emailInput.setText("");
                            phoneInput.setText("");
                            buildingInput.setText("");
                            streetInput.setText("");
                            pincodeInput.setText("");

                            Toast.makeText(AddingAddress.this, R.string.update_address, Toast.LENGTH_SHORT).show();

                            Intent addIntent = new Intent(AddingAddress.this, ListingAddress.class);
                            // If ListingAddress is already in the task, CLEAR_TOP finishes the
                            // activities above it. The order extras are sent again so the list
                            // screen still has the totals and coupon data.
                            addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            addIntent.putExtra("fulltotal", fullTotal);
                            addIntent.putExtra("prescription", prescription);
                            addIntent.putExtra("healthcare", healthcare);
                            addIntent.putExtra("medicine", medicine);

                            addIntent.putExtra("coupon", coupon);
                            addIntent.putExtra("coupon_code", couponCode);
                            addIntent.putExtra("coupon_on", couponOn);
                            addIntent.putExtra("coupon_price", couponPrice);
                            startActivity(addIntent);
                            // finish() removes this form, so pressing back on the list does not
                            // return to the cleared fields.
                            finish();

                        } else {
                            Toast.makeText(AddingAddress.this, R.string.add_failed, Toast.LENGTH_SHORT).show();
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);

                        utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_shipping_address);
        AppHelper.applyRtlLayout(getWindow(), this);
        utils=new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_about_us);
        toolbar.setTitle(getResources().getString(R.string.add_Address));
        utils.trackScreenView(getResources().getString(R.string.add_Address));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard starts hidden. inputMethodManager is kept so the keyboard can be hidden
        // again when saving.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        progressBar = findViewById(R.id.progressbar_editPro);
        nameInput = findViewById(R.id.editText_name_editPro);
        emailInput = findViewById(R.id.editText_email_editPro);
        buildingInput = findViewById(R.id.editText_building_editPro);
        streetInput = findViewById(R.id.editText_street_editPro);
        pincodeInput = findViewById(R.id.editText_pincode);
        phoneInput = findViewById(R.id.editText_phone_editPro);
        addressTypeSpinner = findViewById(R.id.spinner_addresstype);

        Intent intent = getIntent();
        // getExtras() and the "add" value are used without null checks, so the launching intent
        // must supply extras that include "add". The value "0" selects add mode, and any other
        // value reads the edit extras below.
        addMode=intent.getExtras().getString("add");
        prescription=intent.getExtras().getString("prescription");
        if(addMode.equalsIgnoreCase("0")) {
            // In add mode, the id sent with the request is the logged-in user's profile id from
            // the login preferences.
            addressId = utils.loginPrefs.getString(utils.profileIdKey, "");
            fullTotal = intent.getExtras().getString("fulltotal");
            healthcare = intent.getExtras().getString("healthcare");
            medicine = intent.getExtras().getString("medicine");
            coupon = intent.getExtras().getString("coupon");
            couponCode = intent.getExtras().getString("coupon_code");
            couponOn = intent.getExtras().getString("coupon_on");
            couponPrice = intent.getExtras().getString("coupon_price");

        }else{
            fullTotal =intent.getExtras().getString("fulltotal");
            healthcare =intent.getExtras().getString("healthcare");
            medicine =intent.getExtras().getString("medicine");
            coupon =intent.getExtras().getString("coupon");
            couponCode =intent.getExtras().getString("coupon_code");
            couponOn =intent.getExtras().getString("coupon_on");
            couponPrice =intent.getExtras().getString("coupon_price");

            // Edit mode prefills the inputs from the extras. Email is not among them, and
            // addressType is applied to the spinner further down.
            addressId=intent.getExtras().getString("id");
            userName=intent.getExtras().getString("name");
            buildingName=intent.getExtras().getString("building");
            streetName=intent.getExtras().getString("street");
            mobileNumber=intent.getExtras().getString("mobile");
            pincodeValue=intent.getExtras().getString("pincode");
            addressType = intent.getExtras().getString("type");

            nameInput.setText(userName);
            phoneInput.setText(mobileNumber);
            buildingInput.setText(buildingName);
            streetInput.setText(streetName);
            pincodeInput.setText(pincodeValue);
        }
        addressTypeSpinner = findViewById(R.id.spinner_addresstype);
        // The spinner's entries come from the address_type string array, and the chosen entry's
        // text is sent as address_type.
        ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(this,R.array.address_type,android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addressTypeSpinner.setAdapter(dataAdapter);
        // getPosition returns -1 for a value not in address_type, and addressType is null in add
        // mode. In both cases the spinner stays on its first entry. For example, a "type" extra
        // equal to the second array entry selects position 1.
        if (addressType != null && dataAdapter.getPosition(addressType) >= 0) addressTypeSpinner.setSelection(dataAdapter.getPosition(addressType));
        progressBar.setVisibility(View.GONE);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu before inflating keeps the items from appearing twice if the menu is
        // built again.
        menu.clear();
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the save item is handled here. Every item, including save, then falls through to
        // the superclass result.
        if (itemId == R.id.action_save) {
            String name = nameInput.getText().toString();
            String mobile = phoneInput.getText().toString();
            String building = buildingInput.getText().toString();
            String street = streetInput.getText().toString();
            String pincode = pincodeInput.getText().toString();
            // The spinner selection is read along with the text fields, before any validation
            // runs.
            String address_type=addressTypeSpinner.getSelectedItem().toString();

            //clearing focus
            nameInput.clearFocus();
            emailInput.clearFocus();
            phoneInput.clearFocus();
            buildingInput.clearFocus();
            streetInput.clearFocus();
            pincodeInput.clearFocus();
            // hiding keyboard
            inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(buildingInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(streetInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(pincodeInput.getWindowToken(), 0);

            // setting error to null
            nameInput.setError(null);
            // Errors from an earlier attempt are cleared first, so only the field that fails this
            // time shows one.
            emailInput.setError(null);
            phoneInput.setError(null);
            buildingInput.setError(null);
            streetInput.setError(null);
            pincodeInput.setError(null);

            // Fields are checked in the order name, mobile, building, street, pincode, and only
            // the first empty one gets focus and an error. For example, name "A" with an empty
            // mobile flags mobile and skips the other checks. Email is not checked.
            if (name.equals("") || name.isEmpty()) {
                nameInput.requestFocus();
                nameInput.setError(getResources().getString(R.string.please_enter_name));
            } else if (mobile.equals("") || mobile.isEmpty()) {
                phoneInput.requestFocus();
                phoneInput.setError(getResources().getString(R.string.please_enter_phone));
            } else if (building.equals("") || building.isEmpty()) {
                buildingInput.requestFocus();
                buildingInput.setError(getResources().getString(R.string.please_enter_buildingname));
            }else if (street.equals("") || street.isEmpty()) {
                streetInput.requestFocus();
                streetInput.setError(getResources().getString(R.string.please_enter_street));
            }
            else if (pincode.equals("") || pincode.isEmpty()) {
                pincodeInput.requestFocus();
                pincodeInput.setError(getResources().getString(R.string.please_enter_pincode));
            }else {
                if(getApplicationContext() != null){
                    // Saving needs a network connection. Without one, an alert is shown and
                    // nothing is sent.
                    if (AppHelper.isNetworkConnected(this))
                        saveAddress(addressId,name, building , street,pincode, mobile , address_type);
                    else
                        utils.showAlertDialog(getResources().getString(R.string.internet_connection));
                }else{
                    utils.showAlertDialog(getResources().getString(R.string.wrong));
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar reuses back handling, so it returns to the screen that opened this
        // form without saving.
        onBackPressed();
        return true;
    }

}
