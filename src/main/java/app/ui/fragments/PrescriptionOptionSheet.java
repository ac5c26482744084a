/*
 * Bottom sheet that lets a user supply a prescription from the camera or gallery, or jump to
 * previously uploaded prescriptions. onCreateView copies the order details (address, totals,
 * coupon fields) from the fragment arguments into fields. The click handlers either check storage
 * permission and launch the image picker, or open PastUploadedPrescription directly. When the
 * picker returns, onActivityResult takes the first chosen image, and uploadPrescription posts it
 * with the stored profile id; a success status reopens PastUploadedPrescription with the same
 * order fields. onCreateView must run first, because it creates the helper and progressDialog that
 * the upload and its callbacks use.
 */
package app.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.c_2;
import com.branetor.mobseva.Activity.PastUploadedPrescription;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.media.picker.model.PickedImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionOptionSheet extends BottomSheetDialogFragment {


    private String imagePath;
    /**
     * Request code that onActivityResult matches against; results arriving with any other code are
     * ignored.
     */
    private int requestCode = 100;
    private ArrayList<PickedImage> pickedImages;
    /**
     * Order details copied from the arguments in onCreateView and passed unchanged as extras to
     * PastUploadedPrescription; prescription is the incoming value, and only a successful upload
     * sends the uploaded path in its place.
     */
    private String address, fullTotal, prescription, healthcare, medicine, coupon, couponCode, couponOn, couponPrice;
    /**
     * Chooses how uploadPrescription sends filePath: true attaches the file itself, false sends
     * the path string. Only onActivityResult sets it, to true, right before uploading.
     */
    private boolean isFileUpload;
    private AppHelper helper;


    private ProgressDialog progressDialog;
    /**
     * Posts the prescription for profileId and opens PastUploadedPrescription when the status is
     * 100. Any other status shows upload_failed, and a JSON parse error or transport failure shows
     * an alert. The dialog stays non-cancelable until one of those paths dismisses it.
     */
    private void uploadPrescription(String profileId, final String filePath) {

        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading_image_upload));
        progressDialog.setCancelable(false);

        AsyncHttpClient client = new AsyncHttpClient();
        // 60000 ms gives a 60-second timeout for the upload.
        client.setTimeout(60000);

        RequestParams params = new RequestParams();
        params.add("user_id", profileId);
        try {
            if (isFileUpload) {
                // Multipart file part. This throws FileNotFoundException when the path doesn't
                // exist; the exception is only logged, and the request goes out with user_id
                // alone.
                params.put("prescription", new File(filePath));
            } else {
                params.add("prescription", filePath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        final String url = ApiConfig.baseUrl + getString(R.string.uploadprescriptionbyuserid);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Callbacks can arrive after the fragment is detached. getActivity() is null then
                // and the response is skipped, since the Toast and the Intent need a context.
                if (getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject mainJson = new JSONObject(response);
                        String status = mainJson.getString("status");
                        // Success is the string "100", compared ignoring case; for example
                        // {"status":"100"} opens the next screen, while {"status":"200"} shows
                        // upload_failed.
                        if (status.equalsIgnoreCase("100")) {
                            Toast.makeText(getActivity(), R.string.image_uploaded, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), PastUploadedPrescription.class);
                            // NEW_TASK with CLEAR_TOP brings an existing PastUploadedPrescription
                            // forward and closes the activities above it, instead of stacking a
                            // second copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("fulltotal", fullTotal);
                            // Sends the uploaded file path, not the prescription argument, so the
                            // next screen receives the new upload.
                            intent.putExtra("prescription", filePath);
                            intent.putExtra("add", address);
                            intent.putExtra("healthcare", healthcare);
                            intent.putExtra("medicine", medicine);
                            intent.putExtra("coupon", coupon);
                            intent.putExtra("coupon_code", couponCode);
                            intent.putExtra("coupon_on", couponOn);
                            intent.putExtra("coupon_price", couponPrice);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), R.string.upload_failed, Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        helper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any non-2xx response or network error, including hitting the 60-second timeout,
                // ends up here.
                progressDialog.dismiss();
                if (getActivity() != null) {
                    helper.showAlertDialog(getResources().getString(R.string.something_went_wrong));
                }
            }
        });
    }


    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is granted, or when the device is below API 23 (M)
     * and has no runtime requests. On M and above without the grant, it asks for the permission
     * with code 101 and returns false, so the current tap ends with the cannot_use_upload_image
     * toast. A null activity also gives false.
     */
    private Boolean checkStoragePermission() {
        FragmentActivity activity = getActivity();
        boolean isGranted = false;
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
                } else
                    isGranted= true;
            } else
                isGranted = true;
        }
        return isGranted;
    }

    /**
     * Builds and launches the image picker from this fragment, so its result comes back to
     * onActivityResult here. Any exception while building is logged and the tap does nothing
     * further.
     */
    private void openCamera() {

        try {
            c_2.c_3 builder = c_2.a(PrescriptionOptionSheet.this);
            builder.a(true);
            builder.c("#0984e2");
            builder.c(false);
            builder.a(1);
            builder.a();
        }catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Same launch path as openCamera with a different set of builder options; failures are only
     * logged.
     */
    private void openGallery() {

        try {
            c_2.c_3 builder = c_2.a(PrescriptionOptionSheet.this);
            builder.b(true);
            builder.a("Album");
            builder.b(getResources().getString(R.string.app_name));
            builder.d("#0984e2");
            builder.e("#0984e2");
            builder.c("#0984e2");
            builder.c(true);
            builder.a(1);
            builder.d(true);
            builder.a();

        }catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled pick or a result without data does
        // nothing.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            isFileUpload = true;
            pickedImages = data.getParcelableArrayListExtra("ImagePickerImages");
            // Only the first picked image is used, even if the list holds more.
            imagePath = pickedImages.get(0).getPath();
            Uri uri = Uri.fromFile(new File(pickedImages.get(0).getPath()));
            // The profile id falls back to an empty string when no id is stored.
            uploadPrescription(helper.loginPrefs.getString(helper.profileIdKey,""), imagePath);
        }
    }

    public PrescriptionOptionSheet() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.bottom_sheet_option, container, false);
        // helper and progressDialog are created here and used later by the upload and its
        // callbacks, so an upload can only run once this view exists.
        helper = new AppHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        LinearLayout layout_camera = view.findViewById(R.id.linearLayout_camera);
        LinearLayout layout_gallery = view.findViewById(R.id.linearLayout_gallery);
        LinearLayout layout_history = view.findViewById(R.id.linearLayout_past_prescription);

        // getArguments() must be non-null. A missing key yields null, which is logged and
        // forwarded as a null extra.
        address = getArguments().getString("add");
        fullTotal = getArguments().getString("fulltotal");
        prescription = getArguments().getString("prescription");
        healthcare = getArguments().getString("healthcare");
        medicine = getArguments().getString("medicine");
        coupon = getArguments().getString("coupon");
        couponCode = getArguments().getString("coupon_code");
        couponOn = getArguments().getString("coupon_on");
        couponPrice = getArguments().getString("coupon_price");

        Log.e("Intent add ", "--------->" + address);
        Log.e("Intent full_total ", "--------->" + fullTotal);
        Log.e("Listing prescription ", "--------->" + prescription);
        Log.e("Healthcare ", "--------->" + healthcare);
        Log.e("Medcine", "--------->" + medicine);
        Log.e("Applied coupon ", "--------->" + coupon);
        Log.e("Applied coupon_code ", "--------->" + couponCode);
        Log.e("Applied coupon_on ", "--------->" + couponOn);
        Log.e("Applied coupon_price ", "--------->" + couponPrice);


        layout_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this returns false on API 23 and above, the permission request has already
                // been made, so the toast appears alongside the system dialog.
                if (checkStoragePermission()) {
                    openCamera();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cannot_use_upload_image), Toast.LENGTH_SHORT).show();
                }
            }
        });

        layout_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opens past uploads directly with the original prescription argument; no upload
                // happens on this path.
                Intent intent = new Intent(getActivity(), PastUploadedPrescription.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("add", address);
                intent.putExtra("fulltotal", fullTotal);
                intent.putExtra("prescription", prescription);
                intent.putExtra("healthcare", healthcare);
                intent.putExtra("medicine", medicine);
                intent.putExtra("coupon", coupon);
                intent.putExtra("coupon_code", couponCode);
                intent.putExtra("coupon_on", couponOn);
                intent.putExtra("coupon_price", couponPrice);
                startActivity(intent);
            }
        });

        layout_gallery.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    openGallery();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cannot_use_upload_image), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }
}
