/*
 * Lets a signed-in user edit their name, email, birth date and profile photo, then posts the
 * changes to the server. onCreate fills the form from the login preferences held by AppHelper and
 * wires up the photo and birthday taps. A photo tap checks storage permission and opens the
 * picker, and its result in onActivityResult sets imagePath and hasPickedImage. The save menu item
 * validates the form and, when a network is available, calls uploadProfile. uploadProfile sends a
 * multipart POST and, on a "100" status, writes the returned profile back into the same
 * preferences before moving to AccountActivity.
 */
package com.branetor.mobseva.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.media.picker.model.PickedImage;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in fields because the picker result, the menu callback and the upload
 * callback each run at a different time after onCreate.
 */
public class EditProfile extends AppCompatActivity {
    private AppHelper userPrefs;
    private CircleImageView profileImage;
    private EditText nameField;
    private EditText emailField;
    private EditText phoneField;
    private EditText birthdayField;
    /**
     * Local path of the picked photo. It is set only in onActivityResult, together with
     * hasPickedImage, so it has no value until a pick succeeds.
     */
    private String imagePath;
    /**
     * Decides how uploadProfile sends "upload": true sends the file at imagePath as a file part,
     * and false sends the path string as an ordinary field.
     */
    private boolean hasPickedImage;
    private ProgressBar progressBar;
    private InputMethodManager inputMethodManager;
    MenuItem saveMenuItem;
    public Toolbar toolbar;
    /**
     * Today's date, refreshed on each showDatePicker call and used as the dialog's starting
     * selection.
     */
    private int pickerYear,pickerMonth,pickerDay;
    private ArrayList<PickedImage> selectedImages;
    /**
     * Only results that arrive with this code (100) are treated as a picked image in
     * onActivityResult.
     */
    private int imagePickerRequestCode = 100;

    /**
     * Builds the form from the caller's values: userId goes in "id" and the stored image URL goes
     * in "hide_profile". The progress bar shown here is hidden again by the response callbacks.
     */
    private void uploadProfile(String userId, String fullName, String dob, String filePath, String oldImagePath, String emailId) {
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("id", userId);
        params.add("full_name", fullName);
        params.add("birthday", dob);
        params.add("hide_profile", oldImagePath);
        params.add("email", emailId);
        try {
            // If the picked file cannot be opened, put throws before adding the part. The
            // exception is only logged, and the request still goes out without an "upload" field.
            if (hasPickedImage) {
                params.put("upload", new File(filePath));
            } else {
                params.add("upload", filePath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Log.e("Response before upload", "++???_______________" + params.toString());

        String uploadUrl = ApiConfig.baseUrl + getString(R.string.update_user_profile);

        // Each request carries the API-TOKEN header read from resources, the same header
        // FaqlistingActivity sends.
        httpClient.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        // The handler is called back on the main thread that made the request, so it can update
        // views and start activities directly.
        httpClient.post(uploadUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {

                    Log.d("Response", new String(responseBody));

                    Log.e("Response after upload", "++???_______________" + responseBody.toString());
                    String response = new String(responseBody);

                    try {
                        JSONObject mainObject = new JSONObject(response);
                        // A status string of "100", compared case-insensitively, is the only
                        // success case; any other value shows the update_failed toast and leaves
                        // preferences untouched. Each getString below throws JSONException if its
                        // key is missing. That jumps to the catch and shows the failed_try_again
                        // alert without saving anything.
                        if (mainObject.getString("status").equalsIgnoreCase("100")) {
                            String profileId = mainObject.getString("id");
                            String userName = mainObject.getString("full_name");
                            String profilePhoto = mainObject.getString("profile_photo");
                            String emailId = mainObject.getString("email");
                            String countryCode = mainObject.getString("country_code");
                            String phone = mainObject.getString("phone_number");
                            String dob = mainObject.getString("date_of_birth");
                            String appType = mainObject.getString("app_type");
                            String referral = mainObject.getString("referral");
                            String walletBalance = mainObject.getString("wallet");
                            String userStatus = mainObject.getString("user_status");
                            String userDateTime = mainObject.getString("date_time");

                            // The server's copy of the profile replaces the local one in the login
                            // preferences, so later screens read the updated name, photo URL and
                            // other fields. commit writes synchronously before the screen changes.
                            userPrefs.loginPrefsEditor.putString(userPrefs.userNameKey, userName);
                            userPrefs.loginPrefsEditor.putString(userPrefs.userEmailKey, emailId);
                            userPrefs.loginPrefsEditor.putString(userPrefs.countryCodeKey, countryCode);
                            userPrefs.loginPrefsEditor.putString(userPrefs.userPhoneKey, phone);
                            userPrefs.loginPrefsEditor.putString(userPrefs.userImageKey, profilePhoto);
                            userPrefs.loginPrefsEditor.putString(userPrefs.userDobKey, dob);
                            userPrefs.loginPrefsEditor.putString(userPrefs.userReferralKey, referral);
                            userPrefs.loginPrefsEditor.putString(userPrefs.userWalletBalanceKey, walletBalance);
                            userPrefs.loginPrefsEditor.putString(userPrefs.appTypeKey, appType);
                            userPrefs.loginPrefsEditor.putString(userPrefs.userDateTimeKey, userDateTime);
                            userPrefs.loginPrefsEditor.putString(userPrefs.userStatusKey, userStatus);
                            userPrefs.loginPrefsEditor.putString(userPrefs.userEmailKey, emailId );
                            userPrefs.loginPrefsEditor.commit();

                            Toast.makeText(EditProfile.this, R.string.update_profile, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(EditProfile.this, AccountActivity.class);
                            // If an AccountActivity is already in the task, CLEAR_TOP brings it
                            // forward and closes the activities above it. finish() also closes
                            // this screen, so Back does not reopen the edited form.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(EditProfile.this, R.string.update_failed, Toast.LENGTH_SHORT).show();
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        userPrefs.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);

                userPrefs.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern. An empty string does not match, so empty input
     * already fails here in the save handler's check.
     */
    private boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns true when write-storage permission is granted, or below API 23, where runtime
     * requests are not available. On API 23 and above without the grant, it requests the
     * permission with code 101 and returns false. It also returns false when there is no
     * application context.
     */
    private Boolean hasStoragePermission() {
        if (getApplicationContext() != null) {
            int storagePermission = androidx.core.content.ContextCompat.checkSelfPermission(EditProfile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    private void openImagePicker() {

        // Any exception while building or launching the picker is caught and logged, leaving the
        // current photo unchanged.
        try {
            com.nguyenhoanglam.imagepicker.ui.imagepicker.c_2.c_3 builder = com.nguyenhoanglam.imagepicker.ui.imagepicker.c_2.a(EditProfile.this);
            builder.b(true);
            builder.a("Album");
            builder.b(getResources().getString(R.string.app_name));
            builder.d("#1857DA");
            builder.e("#1857DA");
            builder.c("#1857DA");
            builder.c(true);
            builder.a(1);
            builder.d(true);
            builder.a();

        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * The dialog always opens on today's date, whatever selectedDate holds, and writes the choice
     * into birthdayField as dd/MM/yyyy.
     */
    public void showDatePicker(String selectedDate){
        Calendar calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(EditProfile.this ,R.style.DialogTheme,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // set day of month , month and year value in the edit text
                month+=1;
                Log.d("", "DATE SELECTED "+dayOfMonth + "-" + month + "-" + year);
                // DatePicker months are zero-based, hence the +1 above. Day and month are
                // zero-padded, so 5 March 2001 (month 2 from the picker) becomes "05/03/2001".
                String changeMonth = month < 10 ? "0" + month : String.valueOf(month);
                String changeDayOfMonth = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                birthdayField.setText(changeDayOfMonth + "/" + changeMonth + "/" + year);
            }
        }, pickerYear, pickerMonth, pickerDay);

        DatePicker datePicker = datePickerDialog.getDatePicker();

        // Disallow dates in the future
        datePicker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Wraps the base context with ViewPump so views inflated for this activity pass through its
     * interceptors; both FAQ screens do the same.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the previous image and flag unchanged.
        if (requestCode == this.imagePickerRequestCode && resultCode == RESULT_OK && data != null) {
            hasPickedImage = true;

            // The picker's selection is read from the "ImagePickerImages" extra. Only the first
            // entry is used, both as the upload path and as the preview loaded from a file URI.
            selectedImages = data.getParcelableArrayListExtra("ImagePickerImages");

            imagePath = selectedImages.get(0).getPath();

            Uri imageUri = Uri.fromFile(new File(selectedImages.get(0).getPath()));

            Picasso.get().load(imageUri).into(profileImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        AppHelper.applyRtlLayout(getWindow(), EditProfile.this);

        userPrefs = new AppHelper(this);
        ProgressDialog pDialog = new ProgressDialog(this);
        TextView textView = findViewById(R.id.textview_privacy_policy);

        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.txt_editprofile));
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the keyboard hidden when the screen opens, even though the form starts with
        // editable fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        selectedImages = new ArrayList<>();

        progressBar = findViewById(R.id.progressbar_editPro);
        profileImage = findViewById(R.id.imageView_user_editPro);
        nameField = findViewById(R.id.editText_name_editPro);
        emailField = findViewById(R.id.editText_email_editPro);
        phoneField = findViewById(R.id.editText_phone_editPro);
        birthdayField = findViewById(R.id.editText_birthday_editPro);


        progressBar.setVisibility(View.GONE);

        // TYPE_NULL stops the keyboard from opening for the birthday field, so its text changes
        // only through the date picker opened by the click listener.
        birthdayField.setInputType(InputType.TYPE_NULL);
        birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date_now = birthdayField.getText().toString();
                showDatePicker(date_now);
            }
        });

        // The form is prefilled only when the loginPrefKey flag is true; otherwise it starts empty
        // with the placeholder photo.
        if (userPrefs.loginPrefs.getBoolean(userPrefs.loginPrefKey, false)) {
            nameField.setText(userPrefs.loginPrefs.getString(userPrefs.userNameKey, ""));
            // An email stored as the literal text "null" (any case) is shown as an empty field, so
            // saving then asks for a real address.
            if (userPrefs.loginPrefs.getString(userPrefs.userEmailKey, "").equalsIgnoreCase("null")) {
                emailField.setText("");
            } else {
                emailField.setText(userPrefs.loginPrefs.getString(userPrefs.userEmailKey, ""));
            }
            phoneField.setText(userPrefs.loginPrefs.getString(userPrefs.userPhoneKey, ""));
            birthdayField.setText(userPrefs.loginPrefs.getString(userPrefs.userDobKey, ""));

            // Both an empty stored URL and the literal "null" fall back to the bundled
            // user_profile drawable; anything else is loaded by Picasso as an image URL.
            if (userPrefs.loginPrefs.getString(userPrefs.userImageKey, "").equalsIgnoreCase("")) {
                Picasso.get().load(R.drawable.user_profile).into(profileImage);
            } else if (userPrefs.loginPrefs.getString(userPrefs.userImageKey, "").equalsIgnoreCase("null")) {
                Picasso.get().load(R.drawable.user_profile).into(profileImage);
            } else {

                Picasso.get().load(userPrefs.loginPrefs.getString(userPrefs.userImageKey, "")).into(profileImage);
            }
        } else {
            Picasso.get().load(R.drawable.user_profile).into(profileImage);
        }

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When hasStoragePermission has just requested the permission, this tap only shows
                // the toast, and the picker opens on a later tap once access is granted.
                if (hasStoragePermission()) {
                    openImagePicker();
                } else {
                    Toast.makeText(EditProfile.this, getResources().getString(R.string.cannot_use_upload_image), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The save action and its click listener are set up here, so saving becomes possible only once
     * the options menu has been created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        saveMenuItem = menu.findItem(R.id.action_save);

        saveMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String profileId=userPrefs.loginPrefs.getString(userPrefs.profileIdKey, "");
                String oldImagePath = userPrefs.loginPrefs.getString(userPrefs.userImageKey, "");
                String fullName = nameField.getText().toString();
                String email = emailField.getText().toString();
                String phoneNumber = phoneField.getText().toString();
                String dob = birthdayField.getText().toString();

                // Before validation, each field loses focus and the keyboard is dismissed. Old
                // errors are then cleared so only this attempt's error shows.
                nameField.clearFocus();
                emailField.clearFocus();
                phoneField.clearFocus();
                birthdayField.clearFocus();

                inputMethodManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(birthdayField.getWindowToken(), 0);

                nameField.setError(null);
                emailField.setError(null);
                phoneField.setError(null);
                birthdayField.setError(null);

                // Checks run in the order name, email, birthday, and only the first failure gets
                // an error and focus. For example, an empty name with a bad email flags only the
                // name. The phone field is not checked.
                boolean isValidData = true;

                if (fullName.equals("") || fullName.isEmpty()) {
                    nameField.requestFocus();
                    isValidData = false;
                    nameField.setError(getResources().getString(R.string.please_enter_name));
                } else if(!isValidEmail(email) || email.isEmpty()){
                    emailField.requestFocus();
                    isValidData = false;
                    emailField.setError(getResources().getString(R.string.please_enter_email));
                }else if (dob.equals("") || dob.isEmpty()) {
                    birthdayField.requestFocus();
                    isValidData = false;
                    birthdayField.setError(getResources().getString(R.string.please_enter_dob));
                }



                if (isValidData) {
                    // A valid form is uploaded only with a network connection; otherwise an alert
                    // is shown and nothing is sent.
                    if (getApplicationContext() != null) {
                        if (AppHelper.isNetworkConnected(EditProfile.this)) {
                            uploadProfile( profileId,fullName,dob,imagePath, oldImagePath,email);
                        } else {
                            userPrefs.showAlertDialog(getResources().getString(R.string.internet_connection));
                        }
                    } else {
                        userPrefs.showAlertDialog(getResources().getString(R.string.wrong));
                    }
                }
                // Returning false leaves the click unconsumed, so the framework still passes it on
                // to the activity's normal menu item handling.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar's Up arrow behaves like Back and closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Matches only code 101 from hasStoragePermission. No follow-up action is taken, so the picker
     * opens only on the user's next photo tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        }
    }
}
