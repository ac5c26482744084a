/*
 * Collects a customer's name, email, phone, building, street, pincode and appointment date,
 * fetches the free time slots for the chosen date and pincode, and passes the checked details on
 * to a payment activity. Tapping the date field opens a date picker. The picked date, formatted as
 * yyyy-MM-dd, goes with the pincode to loadSlots. Its response fills the shared slots list and the
 * slot spinner, and shows the appointment layout. The spinner and checkbox listeners keep
 * appointTime and hardCopy current. The send button checks the fields in a fixed order, marks the
 * first one that fails, and starts the next activity with all values as extras only when every
 * check passes.
 */
package com.branetor.mobseva.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.model.NameHolder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field below is null until onCreate looks it up, so no other method may run before
 * onCreate.
 */
public class Thyrocare_addAddress extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * matches() needs the whole input to fit: ten or more digits, with an optional leading "+" and
     * spaces or dashes between them. "9876543210" passes and "98765" fails.
     */
    public final Pattern phonePattern = Pattern.compile("\\+?([ -]*[0-9]){10,}[ -]*");
    /**
     * Set to today's date each time showDatePicker runs and used as the picker's starting date.
     * month keeps Calendar's zero-based numbering, which DatePickerDialog also expects.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private EditText nameField;
    private EditText emailField;
    private EditText phoneField;
    private EditText buildingField;
    private EditText streetField;
    private EditText pincodeField;
    private EditText appointDateField;
    private Spinner slotSpinner;
    private ProgressBar progressBar;
    private LinearLayout appointmentLayout;
    private TextView sendEnquiryView;
    private CheckBox hardCopyCheck;
    /**
     * Shared by a slot request and its response: it is emptied when a request starts and refilled
     * only by the response to the latest request.
     */
    private List<NameHolder> slots;
    /**
     * hardCopy holds "Y" or "N" and starts as "N" in onCreate. appointTime follows the spinner
     * selection, but the send handler reads the spinner directly.
     */
    private String appointTime, hardCopy;
    /**
     * URL of the most recent slot request. Each response handler compares its own URL with it, so
     * replies to older requests are dropped.
     */
    private String requestUrl;
    private InputMethodManager inputMethodManager;
    private AppHelper commonUtil;
    /**
     * matches() needs the whole input to fit: six or more characters of any kind. "560001" passes,
     * "5600" fails.
     */
    public final Pattern pincodePattern = Pattern.compile(".{6,}");

    /**
     * Builds the request URL from the base URL, a string resource and the date and pin query
     * values, then sends it as a POST with an API-TOKEN header. Both results come back on the
     * handler's callbacks, not as a return value.
     */
    private void loadSlots(String date, String pin) {

        progressBar.setVisibility(View.VISIBLE);
        // The list is emptied before every request so slots from an earlier date never mix with
        // the new ones. The spinner is rebuilt when a response parses and emptied when it fails.
        slots.clear();
        AsyncHttpClient client = new AsyncHttpClient();
        requestUrl = ApiConfig.baseUrl + getString(R.string.get_time_avaibility_thyrocare_bydate)
                + "date=" + date + "&pincode=" + pin;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        // A final copy of this call's URL for the callbacks. If the user picks one date and then
        // another before the first reply arrives, requestUrl already holds the second URL, so the
        // first reply fails the equals check and is ignored.
        final String url = requestUrl;
        client.post(requestUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // A stale failure returns without touching the UI, so the newer request's progress
                // bar and spinner are left as they are.
                if (!url.equals(requestUrl))
                    return;
                progressBar.setVisibility(View.GONE);
                // An empty adapter makes getSelectedItem return null, so the send handler's slot
                // check stops submission until slots load.
                slotSpinner.setAdapter(new ArrayAdapter<>(Thyrocare_addAddress.this, android.R.layout.simple_spinner_item, new ArrayList<String>()));
                appointmentLayout.setVisibility(View.GONE);
                commonUtil.showAlertDialog(getResources().getString(R.string.something_went_wrong));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Only the reply to the latest request updates the list and views.
                if (getApplicationContext() != null && url.equals(requestUrl)) {

                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {

                        JSONObject json = new JSONObject(response);
                        // getJSONArray throws JSONException when the key is missing or not an
                        // array, which sends control to the catch branch.
                        JSONArray jsonArray = json.getJSONArray("LSlotDataRes");
                        // Cleared again so that only this response's entries end up in the list.
                        slots.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // These values are not kept, but getString throws when "Id" or
                            // "SlotMasterId" is absent. One such entry therefore sends the whole
                            // response to the catch branch.
                            jsonObj.getString("Id");
                            String slot = jsonObj.getString("Slot");
                            jsonObj.getString("SlotMasterId");
                            slots.add(new NameHolder(slot));
                        }

                        List<String> slotNames = new ArrayList<>();
                        for (int i = 0; i < slots.size(); i++) {

                            String slotName = slots.get(i).getName();
                            slotNames.add(slotName);
                        }
                        // An empty slot array clears the date, hides the appointment section and
                        // asks the user to pick another date.
                        if (slots.size() == 0){

                            appointmentLayout.setVisibility(View.GONE);
                            appointDateField.setText("");
                            appointDateField.requestFocus();
                            appointDateField.setError(getResources().getString(R.string.please_choose_anotherdate));
                        }
                        else {

                            appointmentLayout.setVisibility(View.VISIBLE);
                            ArrayAdapter<String> slotAdapter = new ArrayAdapter<>(Thyrocare_addAddress.this, android.R.layout.simple_spinner_item, slotNames);
                            slotAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            slotSpinner.setAdapter(slotAdapter);
                            progressBar.setVisibility(View.GONE);
                        }

                        // Runs after both branches, so the progress bar is hidden whether or not
                        // slots were found.
                        progressBar.setVisibility(View.GONE);
                    }
                    catch (JSONException e) {

                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        commonUtil.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }
        });
    }

    private boolean isValidPhone(String phone) {

        // matches() tests the whole string against phonePattern. An empty string fails because the
        // pattern needs at least ten digits.
        return phonePattern.matcher(phone).matches();
    }

    /**
     * The pattern counts characters, not digits, so any six or more characters pass. "56000"
     * fails.
     */
    private boolean isValidPincode(final String pincode) {

        return pincodePattern.matcher(pincode).matches();
    }

    /**
     * Uses the platform's email pattern on the whole string. An empty string fails.
     */
    private boolean isValidEmail(String email) {

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * pin is the pincode text as it was when the field was tapped. Editing the pincode while the
     * picker is open does not change this pick's request.
     */
    public void showDatePicker(final String pin) {

        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePicker = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String monthText, dayText;
                // The listener gets a zero-based month. Month index 2 with day 5 becomes
                // monthNumber 3, which is padded to "03" and "05" and gives "<year>-03-05".
                int monthNumber = monthOfYear + 1;
                Log.d("", "DATE SELECTED " + dayOfMonth + "-" + monthNumber + "-" + year);

                if (monthNumber < 10)
                    monthText = "0" + monthNumber;
                else
                    monthText = String.valueOf(monthNumber);

                if (dayOfMonth < 10)
                    dayText = "0" + dayOfMonth;
                else
                    dayText = String.valueOf(dayOfMonth);

                appointDateField.setText(year + "-" + monthText + "-" + dayText);
                // Without a network the field still shows the picked date, but no slots are
                // requested. The user has to pick a date again to fetch them.
                if (AppHelper.isNetworkConnected(Thyrocare_addAddress.this))
                    loadSlots(year + "-" + monthText + "-" + dayText, pin);
                else
                    commonUtil.showAlertDialog(getResources().getString(R.string.internet_connection));
            }
        }, year, month, dayOfMonth);
        datePicker.show();
    }

    /**
     * Wraps the base context with ViewPump so its interceptors apply to views inflated by this
     * activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_thyrocare_shippingaddress);
        AppHelper.applyRtlLayout(getWindow(), this);
        commonUtil = new AppHelper(Thyrocare_addAddress.this);
        // Created before any listener is set, because loadSlots clears and fills this list.
        slots = new ArrayList<>();
        toolbar = findViewById(R.id.toolbar_about_us);
        slotSpinner = findViewById(R.id.spinner_addresstype);
        appointmentLayout =  findViewById(R.id.linear_appointment);
        toolbar.setTitle(getResources().getString(R.string.cust_detail));
        commonUtil.trackScreenView(getResources().getString(R.string.cust_detail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        progressBar = findViewById(R.id.progressbar_editPro);
        sendEnquiryView = findViewById(R.id.sendenq);
        hardCopyCheck = findViewById(R.id.check);
        nameField = findViewById(R.id.editText_name_editPro);
        appointDateField = findViewById(R.id.editText_appointdate);
        emailField = findViewById(R.id.editText_email_editPro);
        buildingField = findViewById(R.id.editText_building_editPro);
        streetField = findViewById(R.id.editText_street_editPro);
        pincodeField = findViewById(R.id.editText_pincode);
        phoneField = findViewById(R.id.editText_phone_editPro);
        // Starts as "N" and changes only when the checkbox listener reports a change.
        hardCopy = "N";
        progressBar.setVisibility(View.GONE);
        // With no input type the keyboard cannot type into the date field, so dates come only from
        // the picker opened by a tap.
        appointDateField.setInputType(InputType.TYPE_NULL);

        appointDateField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The pincode is read when the field is tapped and may be empty. It is passed on
                // without being checked.
                String pin = pincodeField.getText().toString();
                showDatePicker(pin);
            }
        });

        // Pre-fills the pincode saved in the login preferences. A missing key gives null, which
        // TextView shows as empty text.
        pincodeField.setText(commonUtil.loginPrefs.getString(commonUtil.thyroPincodeKey, null));

        slotSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the label of the slot just picked.
                appointTime = slotSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        hardCopyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked)
                    hardCopy = "Y";
                else
                    hardCopy = "N";
            }
        });

        sendEnquiryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                commonUtil.loginPrefs.getString(commonUtil.profileIdKey, null);
                String name = nameField.getText().toString();
                String phone = phoneField.getText().toString();
                String email = emailField.getText().toString();
                String building = buildingField.getText().toString();
                String street = streetField.getText().toString();
                String pin = pincodeField.getText().toString();
                String appointDate = appointDateField.getText().toString();
                // The platform's per-device ANDROID_ID, passed on as the "deviceid" extra.
                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                EditText focusView;

                // Focus is cleared and the keyboard hidden before checking, so the requestFocus of
                // whichever field fails below takes effect.
                nameField.clearFocus();
                emailField.clearFocus();
                phoneField.clearFocus();
                buildingField.clearFocus();
                streetField.clearFocus();
                pincodeField.clearFocus();
                appointDateField.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(buildingField.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(streetField.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(pincodeField.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(appointDateField.getWindowToken(), 0);

                // Old errors are cleared first, so after this click only the first failing field
                // shows one.
                nameField.setError(null);
                emailField.setError(null);
                phoneField.setError(null);
                buildingField.setError(null);
                streetField.setError(null);
                pincodeField.setError(null);
                appointDateField.setError(null);

                // Checks run in form order and stop at the first failure. TextUtils.isEmpty
                // accepts only zero length, so a name made only of spaces passes.
                if (TextUtils.isEmpty(name) || name.isEmpty()) {

                    focusView = nameField;
                    nameField.requestFocus();
                    focusView.setError(getResources().getString(R.string.please_enter_name));
                } else if (!isValidEmail(email) || email.isEmpty()) {

                    focusView = emailField;
                    emailField.requestFocus();
                    focusView.setError(getResources().getString(R.string.please_enter_email));
                } else if (!isValidPhone(phone) || TextUtils.isEmpty(phone) || phone.isEmpty()) {

                    focusView = phoneField;
                    phoneField.requestFocus();
                    focusView.setError(getResources().getString(R.string.please_enter_phone));
                }
                else if (TextUtils.isEmpty(building) || building.isEmpty()) {

                    focusView = buildingField;
                    buildingField.requestFocus();
                    focusView.setError(getResources().getString(R.string.please_enter_buildingname));
                }
                else if (TextUtils.isEmpty(street) || street.isEmpty()) {

                    focusView = streetField;
                    streetField.requestFocus();
                    focusView.setError(getResources().getString(R.string.please_enter_street));
                } else if (!isValidPincode(pin) || pin.equals("") || pin.isEmpty()) {

                    focusView = pincodeField;
                    pincodeField.requestFocus();
                    focusView.setError(getResources().getString(R.string.please_enter_pincode));
                }
                else if (TextUtils.isEmpty(appointDate) || appointDate.isEmpty()) {

                    focusView = appointDateField;
                    appointDateField.requestFocus();
                    focusView.setError(getResources().getString(R.string.please_enter_appointdate));
                } else if (slotSpinner.getSelectedItem() == null) {

                    focusView = appointDateField;
                    appointDateField.requestFocus();
                    focusView.setError(getResources().getString(R.string.please_choose_anotherdate));
                } else if (getApplicationContext() == null) {

                    commonUtil.showAlertDialog(getResources().getString(R.string.wrong));
                } else if (!AppHelper.isNetworkConnected(Thyrocare_addAddress.this)) {

                    commonUtil.showAlertDialog(getResources().getString(R.string.internet_connection));
                }
                else {

                    // Building and street are joined with one space into the single address extra.
                    String address = building + " " + street;
                    Intent intent = new Intent(Thyrocare_addAddress.this, ThyrocarePaymentMethod.class);
                    intent.putExtra("deviceid", deviceId);
                    intent.putExtra("name", name);
                    intent.putExtra("email", email);
                    intent.putExtra("phoneNo", phone);
                    intent.putExtra("address", address);
                    intent.putExtra("pincode", pin);
                    intent.putExtra("appoint_date", appointDate);
                    // The time is read from the spinner when the form is sent, so the slot shown
                    // at that moment is the one passed on.
                    intent.putExtra("appoint_time", slotSpinner.getSelectedItem().toString());
                    // The API key comes from the login preferences and is null when it was never
                    // saved.
                    intent.putExtra("api_key", commonUtil.loginPrefs.getString(commonUtil.thyroApiKeyPref, null));
                    intent.putExtra("hard_copy", hardCopy);
                    startActivity(intent);
                    Log.e("DeviceId", "Device Id : " + deviceId);
                }
            }
        });

    }

    /**
     * The toolbar's up arrow acts like the back button. Returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

}
