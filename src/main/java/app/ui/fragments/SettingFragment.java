/*
 * Builds the settings screen: when the view is created it adds up the sizes of the entries
 * directly inside the external cache directory, shows the total in megabytes, and wires a clear
 * button that deletes those entries and resets the label. A switch mirrors a boolean notification
 * preference read through AppHelper and, on each toggle, calls into FirebaseInstanceId and stores
 * the new value. The other rows start in-app screens by explicit class, or go through the private
 * helpers to a text share chooser, the store listing (web page as fallback) or a "more apps" URI
 * taken from resources. appHelper must exist before the switch block runs, because the switch
 * reads and writes its preferences.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.branetor.mobseva.Activity.AboutUsNew;
import com.branetor.mobseva.Activity.ContactUs;
import com.branetor.mobseva.Activity.FaqlistingActivity;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.PrivacyPolice;
import com.branetor.mobseva.Activity.TermsAndCondition;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class SettingFragment extends Fragment {
    private AppHelper appHelper;
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false; the fragment manager attaches the returned view
        // itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, container, false);
        MainActivity.toolbar.setTitle(getResources().getString(R.string.setting));
        // Kept in a field because the switch listener below uses its editor after onCreateView has
        // returned.
        appHelper = new AppHelper(getActivity());

        SwitchCompat switchSetting = (SwitchCompat) view.findViewById(R.id.switch_setting);
        TextView shareAppText = (TextView) view.findViewById(R.id.textView_shareApp_setting);
        TextView rateAppText = (TextView) view.findViewById(R.id.textView_rateApp_setting);
        TextView moreAppText = (TextView) view.findViewById(R.id.textView_moreApp_setting);
        TextView privacyText = (TextView) view.findViewById(R.id.textView_privacy_policy_setting);
        TextView termsText = (TextView) view.findViewById(R.id.textView_terms_condition_setting);
        TextView aboutUsText = (TextView) view.findViewById(R.id.textView_aboutUs_setting);
        TextView contactUsText = (TextView) view.findViewById(R.id.textView_contactUs_setting);
        TextView faqText = (TextView) view.findViewById(R.id.textView_faq_setting);
        TextView sizeText = (TextView) view.findViewById(R.id.textView_size_setting);
        ImageView clearButton = (ImageView) view.findViewById(R.id.imageView_clear_setting);

        String cachePath = getActivity().getExternalCacheDir().getAbsolutePath();
        // Only direct children are counted, in megabytes as a double; for a child that is itself a
        // directory File.length() gives the size of that entry, not of what it holds.
        double sizeMB = 0;
        try {
            File cacheFolder = new File(cachePath);
            if (cacheFolder.isDirectory()) {
                // If list() returns null the loop throws, and the exception lands in the catch
                // below.
                for (String childName : cacheFolder.list()) {
                    File file = new File(cachePath + "/" + childName);
                    sizeMB = sizeMB + fileSizeMb(file);
                }
            }
        } catch (Exception e) {
            sizeText.setText("Size 0.0 mb");
        }
        // DecimalFormat "##.##" prints at most two fraction digits and drops trailing zeros; e.g.
        // 1,048,576 + 524,288 bytes give 1.5 and show "1.5", 2.3456 shows "2.35", and zero shows
        // "0".
        sizeText.setText(getResources().getString(R.string.size) + " " + new DecimalFormat("##.##").format(sizeMB) + " " + getResources().getString(R.string.mb));


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache path is read again at click time rather than captured from the scan
                // above.
                String cacheDir = getActivity().getExternalCacheDir().getAbsolutePath();
                File cacheFolder = new File(cacheDir);
                if (cacheFolder.isDirectory()) {
                    boolean allDeleted = true;
                    double remainingMB = 0;
                    for (String childName : cacheFolder.list()) {
                        // An entry that delete() leaves in place (for example a non-empty
                        // subdirectory) is counted towards the size still shown.
                        File entry = new File(cacheFolder, childName);
                        if (!entry.delete()) {
                            allDeleted = false;
                            remainingMB = remainingMB + fileSizeMb(entry);
                        }
                    }
                    if (allDeleted) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.locally_cached_data), Toast.LENGTH_SHORT).show();
                        // The label is set to a fixed "0.0" once every entry has been removed.
                        sizeText.setText(getResources().getString(R.string.size) + " " + "0.0" + " " + getResources().getString(R.string.mb));
                    } else {
                        sizeText.setText(getResources().getString(R.string.size) + " " + new DecimalFormat("##.##").format(remainingMB) + " " + getResources().getString(R.string.mb));
                    }
                }
            }
        });

        // The default of true means a missing key shows notifications as on; the state is set
        // before the listener is attached, so this initial setChecked never fires the listener.
        if (appHelper.loginPrefs.getBoolean(appHelper.notificationKey, true)) {
            switchSetting.setChecked(true);
        } else {
            switchSetting.setChecked(false);
        }
        // push notification switch
        switchSetting.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                FirebaseInstanceId.getInstance().c();
            } else {
                try {
                    // deleteInstanceId declares IOException; it is only logged, and the preference
                    // below is still written.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // commit() writes synchronously and stores the switch state whether or not the
            // Firebase call succeeded.
            appHelper.loginPrefsEditor.putBoolean(appHelper.notificationKey, b).commit();
        });
        shareAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        rateAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRateApp();
            }
        });
        moreAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreApps();
            }
        });
        // Each of these rows opens an in-app screen by its explicit activity class, with no
        // extras.
        aboutUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutUsNew.class));
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PrivacyPolice.class));
            }
        });
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TermsAndCondition.class));
            }
        });
        contactUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ContactUs.class));
            }
        });
        faqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),FaqlistingActivity.class));
            }
        });
        return view;

    }
    private static double fileSizeMb(File file) {
        double fileSizeB = file.length();
        // Divides bytes by 1,048,576; e.g. 524,288 bytes give 0.5. The divisor is an int product,
        // widened to double because fileSizeB is a double.
        return fileSizeB / (1024 * 1024);
    }
    private void openMoreApps() {
        // The target URI is read from string resources and handed to whichever app handles
        // ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.play_more_app)));
        startActivity(i);
    }
    private void openRateApp() {
        // The market: scheme targets an installed store app, using this application's own package
        // name as the listing id.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getApplication().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own, separate from this app's.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles market:, so the same listing is opened as a
            // web page instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName())));
        }
    }
    private void shareApp() {
        try {
            // The shared text is a newline, the recommendation string, a blank line, then the
            // store URL carrying this app's package name.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String shareText;
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
            shareText = "\n" + getResources().getString(R.string.Let_me_recommend_you_this_application) + "\n\n";
            shareText = shareText + "https://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName();
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // createChooser shows the picker every time; any exception is swallowed, so a failed
            // share does nothing visible.
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {

        }
    }
}
