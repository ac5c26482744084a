/*
 * Shows an edit-profile form that is pre-filled from the stored login preferences, lets the user
 * pick a new avatar, and posts the changes to the server. Tapping the avatar checks the storage
 * permission and opens the picker, whose result arrives in onActivityResult, sets imageChanged and
 * records imagePath. The Save menu item validates the fields in order, checks the network and then
 * calls updateProfile. A successful reply is written back into the shared login preferences before
 * ProfileFragment is created. onCreateView must run first, since it creates sessionManager,
 * inputMethodManager and every view the other methods use.
 */
package app.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.media.picker.model.PickedImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment {

    /**
     * Set in onCreateView and used on Save to hide the keyboard for each field.
     */
    private  InputMethodManager inputMethodManager;
    /**
     * Holds the login preferences and their editor; it is read when the form is filled and written
     * after a successful update.
     */
    private AppHelper sessionManager;
    private ProgressBar progressBar;
    private CircleImageView profileImage;
    private EditText nameField, emailField, passwordField,
            confirmPasswordField, phoneField,
            instaField, addressField;
    /**
     * Only activity results carrying this code (100) are treated as picked images in
     * onActivityResult.
     */
    private int requestCode = 100;
    /**
     * Path of the first picked image; it stays null until a pick succeeds.
     */
    private String imagePath;
    private ArrayList<PickedImage> selectedImages;
    /**
     * Set to true once an image has been picked, which decides in updateProfile whether
     * profile_image is sent as a file or as plain text.
     */
    private boolean imageChanged;

    public AccountFragment() {
        // Required empty public constructor

    }


    /**
     * Sends a multipart POST with the API-TOKEN header, showing the progress bar until one of the
     * callbacks hides it. Each argument is added as a form field under the name listed in its
     * params.add call, in the same order. On a "100" status the returned values replace the cached
     * ones.
     */
    private void updateProfile(String user_id, String name, String address, String profile_image, String hideProfileImage, String email) {

        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.add("user_id", user_id);
        params.add("full_name", name);
        params.add("address", address);
        params.add("hide_profile_image",hideProfileImage);
        params.add("email", email);

        try {

            // A newly picked image is uploaded as a file, otherwise the current value is sent as is.
            if (imageChanged) {
                // RequestParams.put with a File throws FileNotFoundException when the path does
                // not exist; the catch below only logs it, so the request still goes out without a
                // profile_image field.
                params.put("profile_image", new File(profile_image));
            } else {
                params.add("profile_image", profile_image);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Log.e("Response before upload","++???_______________"+params.toString());
        // The endpoint path comes from a string resource appended to ApiConfig.baseUrl.
        String url = ApiConfig.baseUrl + getString(R.string.update_user_profile);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Any transport or HTTP error ends in one generic alert; the status code is not
                // inspected.
                if (getActivity() != null) sessionManager.showAlertDialog(getResources().getString(R.string.something_went_wrong));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {

                // A reply that arrives after the fragment has left its activity is dropped,
                // because getResources and getActivity below need an attached fragment.
                if (getActivity() != null) {

                    Log.d("Response", new String(res));
                    Log.e("Response after upload","++???_______________"+res.toString());
                    String response = new String(res);

                    try {

                        JSONObject responseObj = new JSONObject(response);
                        // Status is compared as a string; only "100" counts as success, and any
                        // other value shows the update_failed toast.
                        String status = responseObj.getString("status");

                        if (status.equalsIgnoreCase("100")) {

                            // getString throws JSONException when a key is absent, so a reply
                            // missing any of these four fields lands in the catch and shows
                            // failed_try_again instead of saving partial data.
                            String  full_name = responseObj.getString("full_name");
                            String  profile_photo = responseObj.getString("profile_photo");
                            String  address = responseObj.getString("address");
                            String  email = responseObj.getString("email");

                            sessionManager.loginPrefsEditor.putString(sessionManager.userNameKey, full_name);
                            sessionManager.loginPrefsEditor.putString(sessionManager.userImageKey,profile_photo);
                            sessionManager.loginPrefsEditor.putString(sessionManager.userAddressKey, address);
                            sessionManager.loginPrefsEditor.putString(sessionManager.userEmailKey, email);
                            // commit writes synchronously, so the new values are stored before
                            // ProfileFragment is created below.
                            sessionManager.loginPrefsEditor.commit();

                            Toast.makeText(getActivity(), R.string.update_profile, Toast.LENGTH_SHORT).show();

                            getActivity().getSupportFragmentManager().popBackStack();

                            Fragment fragment = new ProfileFragment();

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frameLayout_main, fragment, getResources().getString(R.string.profile));
                            transaction.commit();
                        } else {
                            Toast.makeText(getActivity(), R.string.update_failed, Toast.LENGTH_SHORT).show();
                        }

                        // Reached on both the success and the non-"100" path; the JSON-error path
                        // hides the bar in its own catch.
                        progressBar.setVisibility(View.GONE);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        sessionManager.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }

            }
        });
    }

    /**
     * Uses Android's built-in EMAIL_ADDRESS pattern and requires the whole string to match, so an
     * empty string fails too.
     */
    private boolean isValidEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }



    /**
     * Returns true when storage write access is already granted or the device is below Android M
     * (no runtime permissions there). Otherwise it issues the runtime request with code 101 and
     * returns false, so the current tap does not open the picker; the user must tap again after
     * granting. It also returns false when the fragment is detached.
     */
    private Boolean checkStoragePermission() {

        Boolean isGranted = false;

        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                } else {
                    isGranted = true;
                }
            }
        }


        return isGranted;
    }


    private void openImagePicker() {

        try {

            // The picker is started with this fragment, so its result is delivered to
            // onActivityResult here. Any exception from building or starting it is only logged.
            ImagePicker.Builder imagePicker = ImagePicker.with(this);
            imagePicker.b(true);
            imagePicker.a("Album");
            imagePicker.b(getResources().getString(R.string.app_name));
            imagePicker.d("#0984e2");
            imagePicker.e("#0984e2");
            imagePicker.c("#0984e2");
            imagePicker.c(true);
            imagePicker.a(1);
            imagePicker.d(true);
            imagePicker.a();
        }

        catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks are needed: a cancelled pick or a missing Intent must leave
        // imageChanged false so the old image path is kept.
        if (requestCode == AccountFragment.this.requestCode && resultCode == Activity.RESULT_OK && data != null) {

            imageChanged = true;

            selectedImages = data.getParcelableArrayListExtra("ImagePickerImages");
            // Only the first image is used; the picker setup allows one selection.
            imagePath = selectedImages.get(0).getPath();

            // The chosen file is previewed through Picasso right away; nothing is uploaded until
            // Save.
            Uri imageUri = Uri.fromFile(new File(selectedImages.get(0).getPath()));
            Picasso.get()
                    .load(imageUri)
                    .into(profileImage);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items already added by the activity from appearing next to the
        // edit_profile_menu items.
        menu.clear();
        inflater.inflate(R.menu.edit_profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with a LayoutInflater taken from the activity rather than the one passed in, so
        // the activity context and theme are used.
        LayoutInflater localInflater = LayoutInflater.from(getActivity());
        View rootView = localInflater.inflate(R.layout.edit_profile_fragment, container, false);

        MainActivity.toolbar.setTitle(getResources().getString(R.string.edit_profile));

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed when the form first appears, even though it holds text fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        sessionManager = new AppHelper(getActivity());
        selectedImages = new ArrayList<>() ;

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_editPro);
        profileImage = (CircleImageView) rootView.findViewById(R.id.imageView_user_editPro);
        nameField = (EditText) rootView.findViewById(R.id.editText_name_editPro);
        emailField = (EditText) rootView.findViewById(R.id.editText_email_editPro);
        passwordField = (EditText) rootView.findViewById(R.id.editText_password_editPro);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.editText_confirm_pass_editPro);
        phoneField = (EditText) rootView.findViewById(R.id.editText_phone_editPro);
        instaField = (EditText) rootView.findViewById(R.id.editText_insta_editPro);
        addressField = (EditText) rootView.findViewById(R.id.editText_address_editPro);

        progressBar.setVisibility(View.GONE);

        RequestCreator load;

        // Fields are filled only when the login flag is true; otherwise the form stays blank and
        // shows the default avatar.
        if (sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {

            nameField.setText(sessionManager.loginPrefs.getString(sessionManager.userNameKey, ""));
            emailField.setText(sessionManager.loginPrefs.getString(sessionManager.userEmailKey, ""));

            phoneField.setText(sessionManager.loginPrefs.getString(sessionManager.userPhoneKey, ""));

            emailField.setText(sessionManager.loginPrefs.getString(sessionManager.userEmailKey, ""));

            addressField.setText(sessionManager.loginPrefs.getString(sessionManager.userAddressKey, ""));

            // An empty or "null" stored image URL falls back to the bundled user_profile
            // drawable, so Picasso is never handed an empty or "null" path.
            if(sessionManager.loginPrefs.getString(sessionManager.userImageKey, "").equalsIgnoreCase("") ||
                    sessionManager.loginPrefs.getString(sessionManager.userImageKey, "").equalsIgnoreCase("null")) {

                load = Picasso.get()
                        .load(R.drawable.user_profile);
            }
            else {
                load = Picasso.get()
                        .load(sessionManager.loginPrefs.getString(sessionManager.userImageKey, ""));
            }
        }
        else {
            load = Picasso.get()
                    .load(R.drawable.user_profile);
        }

        load.into(profileImage);

        Log.e("Profile name","Name : "+sessionManager.loginPrefs.getString(sessionManager.userNameKey, null));

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means either no activity or a permission request was just issued;
                // in both cases a toast is shown instead of the picker.
                if (checkStoragePermission()) {
                    openImagePicker();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cannot_use_upload_image), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Only action_save is handled; every item, including Save, still goes to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {

            // The profile id and the stored image value are read from preferences at Save time,
            // not from the form.
            String userProfileId = sessionManager.loginPrefs.getString(sessionManager.profileIdKey, "");
            String userImagePath = sessionManager.loginPrefs.getString(sessionManager.userImageKey, "");
            // Store values at the time of the Save.
            String name, email, password, confirmPassword, phone, instagram, address;
            name = nameField.getText().toString();
            email = emailField.getText().toString();
            password = passwordField.getText().toString();
            confirmPassword = confirmPasswordField.getText().toString();
            phone = phoneField.getText().toString();
            instagram = instaField.getText().toString();
            address = addressField.getText().toString();
            // Clear focus and hide the keyboard.
            nameField.clearFocus();
            emailField.clearFocus();
            passwordField.clearFocus();
            confirmPasswordField.clearFocus();
            phoneField.clearFocus();
            instaField.clearFocus();
            addressField.clearFocus();

            inputMethodManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(confirmPasswordField.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(instaField.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(addressField.getWindowToken(), 0);

            // Reset errors.
            nameField.setError(null);
            emailField.setError(null);
            phoneField.setError(null);
            // Checks run in a fixed order (name, email, phone, password match) and stop at the
            // first failure, so only one error is shown per tap. The password fields may both be
            // empty, because two empty strings are equal.
            if (name.equals("") || name.isEmpty()) {
                nameField.requestFocus();
                nameField.setError(getResources().getString(R.string.please_enter_name));
            } else {
                if (!isValidEmail(email) || email.isEmpty()) {
                    emailField.requestFocus();
                    emailField.setError(getResources().getString(R.string.please_enter_email));
                } else {
                    if (phone.equals("") || phone.isEmpty()) {
                        phoneField.requestFocus();
                        phoneField.setError(getResources().getString(R.string.please_enter_phone));
                    } else {
                        if (!password.equals(confirmPassword)) {
                            sessionManager.showAlertDialog(getResources().getString(R.string.password_and_confirmpassword_does_not_match));
                        } else {
                            if (getActivity() != null) {
                                // A missing connection shows an alert and sends nothing; the
                                // entered text stays in the fields.
                                if (AppHelper.isNetworkConnected(getActivity())) {

                                    // The password, phone and Instagram values are validated or
                                    // read above but are not passed to the request.
                                    updateProfile(userProfileId, name, address, imagePath, userImagePath, email);

                                } else {
                                    sessionManager.showAlertDialog(getResources().getString(R.string.internet_connection));
                                }
                            } else {
                                sessionManager.showAlertDialog(getResources().getString(R.string.wrong));
                            }
                        }
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Receives the answer to the 101 request made in checkStoragePermission; opening the picker
     * still needs another avatar tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
        }
    }
}
