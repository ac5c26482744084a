/*
 * Builds the account screen. onCreateView fills the header from the stored login preferences, then
 * calls checkLoginState, which either reveals the logged-in section or shows a prompt and launches
 * the login activity. Each menu row gets a click listener that either adds another fragment over
 * frameLayout_main with a back-stack entry or starts an activity with an Intent. The logout button
 * opens a confirmation dialog whose OK action clears the login preferences, starts the login
 * activity and finishes the task's activities. sessionManager is created in onCreateView and is
 * read by the header code, checkLoginState and the logout handler, so it must exist before any of
 * them run.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.OffersActivity;
import com.branetor.mobseva.Activity.FaqlistingActivity;
import com.branetor.mobseva.Activity.Legal;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.PastUploadedPrescription;
import com.branetor.mobseva.Activity.RefilsOrder;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import java.util.ArrayList;

public class ProfileFragment extends Fragment {
    /**
     * Gives access to the login SharedPreferences and their editor, used to read the login flag
     * and profile values and to wipe them on logout. It is assigned in onCreateView before
     * checkLoginState or any listener can use it.
     */
    private AppHelper sessionManager;

    private Button logoutButton;
    private ImageView profileImage, editProfileButton;
    private TextView userNameText, loginPromptText, userEmailText, userMobileText;

    /**
     * Section shown only when the login flag is true; checkLoginState sets it to the opposite
     * visibility of loginPromptText.
     */
    private RelativeLayout loggedInLayout;
    private RelativeLayout ordersLayout, referEarnLayout, refillsLayout, couponLayout,
            prescriptionLayout, walletLayout, needHelpLayout, legalLayout, thyrocareOrdersLayout;

    /**
     * Applies the login flag to loggedInLayout and loginPromptText, but only when the network is
     * reachable. When the flag is false or absent (the default is false), it also starts Login
     * with NEW_TASK and CLEAR_TOP, so opening this screen while logged out redirects to login. It
     * relies on sessionManager and both views having been set in onCreateView.
     */
    private void checkLoginState() {
        if (AppHelper.isNetworkConnected(getActivity())) {
            if (!sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {
                loggedInLayout.setVisibility(View.GONE);
                loginPromptText.setVisibility(View.VISIBLE);
                loginPromptText.setText(getResources().getString(R.string.you_have_not_login));
                Intent i = new Intent(getActivity(), Login.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                // Leaves the views untouched once the fragment is no longer attached to an
                // activity.
                if (getActivity() == null) return;
                loggedInLayout.setVisibility(View.VISIBLE);
                loginPromptText.setVisibility(View.GONE);
            }
        } else {
            // Offline, neither the visibility change nor the login redirect happens, so the header
            // filled in onCreateView is the only login-dependent state on screen.
            sessionManager.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Opens the profile-editing screen by adding an AccountFragment on top of this one rather than
     * replacing it, so this fragment stays alive underneath and Back removes the new one. Only the
     * edit button calls this, and that button only gets a listener when the user is logged in.
     */
    private void showAccountFragment() {
        AccountFragment accountFragment = new AccountFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The same three-call sequence appears in each fragment-opening listener below.
        ft.add(R.id.frameLayout_main, accountFragment, getResources().getString(R.string.account));
        // The back-stack entry is named after the account title; every listener in this file uses
        // this same name, even when the added fragment's tag differs.
        ft.addToBackStack(getResources().getString(R.string.account));
        ft.commit();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_fragment, container, false);

        // Writes to a static toolbar on MainActivity, so that field must already be non-null when
        // this view is created or this line throws a NullPointerException.
        MainActivity.toolbar.setTitle(getResources().getString(R.string.account));

        ArrayList<String> checkStringListSearchCustomer = new ArrayList<>();
        ProgressDialog progressSearchCustomer = new ProgressDialog(getActivity());
        Animation startAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);

        // Must be created before the login checks below, which read loginPrefs through it.
        sessionManager = new AppHelper(getActivity());

        sessionManager.trackScreenView(getResources().getString(R.string.account));

        profileImage = rootView.findViewById(R.id.imageView_pro);
        editProfileButton = rootView.findViewById(R.id.imageView_edit_profile);
        userNameText = rootView.findViewById(R.id.textview_user_name);
        loginPromptText = rootView.findViewById(R.id.textView_profile_fragment);
        userEmailText = rootView.findViewById(R.id.textview_user_email);
        userMobileText = rootView.findViewById(R.id.textview_user_mobile);
        logoutButton = rootView.findViewById(R.id.button_login_activity);

        loggedInLayout = rootView.findViewById(R.id.relative_gone);

        ordersLayout = rootView.findViewById(R.id.relativelayout_orders);
        referEarnLayout = rootView.findViewById(R.id.relative_layout_referearn);
        refillsLayout = rootView.findViewById(R.id.relative_layout_refils);
        couponLayout = rootView.findViewById(R.id.relative_layout_coupon);
        prescriptionLayout = rootView.findViewById(R.id.relative_layout_prescription);
        walletLayout = rootView.findViewById(R.id.relative_layout_wallet);
        needHelpLayout = rootView.findViewById(R.id.relative_layout_needhelp);
        legalLayout = rootView.findViewById(R.id.relative_layout_legal);

        thyrocareOrdersLayout = rootView.findViewById(R.id.relativelayout_thyroorders);

        // The login flag defaults to false when absent, so an empty preferences file takes the
        // guest branch. Logged-in users get name, email and mobile from preferences, each
        // defaulting to an empty string, plus a visible edit button.
        if (sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {
            userNameText.setText(sessionManager.loginPrefs.getString(sessionManager.userNameKey, ""));
            userEmailText.setText(sessionManager.loginPrefs.getString(sessionManager.userEmailKey, ""));
            userMobileText.setText(sessionManager.loginPrefs.getString(sessionManager.userPhoneKey, ""));
            editProfileButton.setVisibility(View.VISIBLE);
            // Falls back to the bundled placeholder when the stored image value is the empty
            // default or "null".
            if (!sessionManager.loginPrefs.getString(sessionManager.userImageKey, "").equalsIgnoreCase("") && !sessionManager.loginPrefs.getString(sessionManager.userImageKey, "").equalsIgnoreCase("null")) {
                // Any non-empty value other than "null" is handed to Picasso as the image path or
                // URL to load; the comparison ignores case, so a stored "NULL" also falls back to
                // the placeholder.
                Picasso.get().load(sessionManager.loginPrefs.getString(sessionManager.userImageKey, "")).into(profileImage);
            } else {
                Picasso.get().load(R.drawable.user_profile).into(profileImage);
            }
            // The edit listener is attached only in this branch; in the guest branch the button is
            // hidden and has no listener.
            editProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAccountFragment();
                }
            });
        } else {
            // Guest header: a fixed greeting, with email, mobile and the edit button hidden and
            // the bundled placeholder image shown.
            userNameText.setText("Welcome User ! ");
            userEmailText.setVisibility(View.GONE);
            userMobileText.setVisibility(View.GONE);
            editProfileButton.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.user_profile).into(profileImage);
        }

        // Runs after the header is filled. When logged out it launches Login, but startActivity
        // does not stop this method, so all the listeners below are still attached.
        checkLoginState();

        setHasOptionsMenu(true);

        // The orders fragment is tagged with the order title, while its back-stack entry keeps the
        // account name like every other row here.
        ordersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyOrderFragment myOrderFragment = new MyOrderFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frameLayout_main, myOrderFragment, getResources().getString(R.string.myorder));
                ft.addToBackStack(getResources().getString(R.string.account));
                ft.commit();
            }
        });

        // Second orders row, using the same add-and-stack pattern with its own tag.
        thyrocareOrdersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThyrocareOrderFragment thyrocareOrderFragment = new ThyrocareOrderFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frameLayout_main, thyrocareOrderFragment, getResources().getString(R.string.thyrocare_order));
                ft.addToBackStack(getResources().getString(R.string.account));
                ft.commit();
            }
        });

        // The referral row opens ReferenceCodeFragment, which loads the referral code and earnings
        // on its own.
        referEarnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReferenceCodeFragment referenceCodeFragment = new ReferenceCodeFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frameLayout_main, referenceCodeFragment, getResources().getString(R.string.reference_code));
                ft.addToBackStack(getResources().getString(R.string.account));
                ft.commit();
            }
        });

        // The refills, offers, help and legal rows start plain activities with no extras or flags,
        // so the current activity stays beneath them on the stack.
        refillsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RefilsOrder.class);
                startActivity(intent);
            }
        });


        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OffersActivity.class);
                startActivity(intent);
            }
        });

        // Prescription history is launched with NEW_TASK and CLEAR_TOP plus fixed string extras:
        // empty total, prescription and coupon values, add set to "1", and healthcare and medicine
        // set to "0". Because all of them are strings, the receiving side reads them as string
        // extras.
        prescriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PastUploadedPrescription.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("fulltotal", "");
                intent.putExtra("prescription", "");
                intent.putExtra("add", "1");
                intent.putExtra("healthcare", "0");
                intent.putExtra("medicine", "0");
                intent.putExtra("coupon", "");
                intent.putExtra("coupon_price", "");
                startActivity(intent);
            }
        });

        // The wallet row shows RewardPointFragment using the same add-and-stack pattern as
        // showAccountFragment.
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RewardPointFragment rewardPointFragment = new RewardPointFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frameLayout_main, rewardPointFragment, getResources().getString(R.string.wallet));
                ft.addToBackStack(getResources().getString(R.string.account));
                ft.commit();
            }
        });


        needHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FaqlistingActivity.class);
                startActivity(intent);
            }
        });

        legalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Legal.class);
                startActivity(intent);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full-screen translucent dialog with no title bar. Back can cancel it because
                // setCancelable is true, but a tap outside cannot.
                final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.dialog_confirm);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);

                // These views belong to the dialog's layout, not the fragment's, so they are
                // looked up on dialog. They are stored in the fields at the end of the class and
                // reassigned on every logout tap.
                dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                dialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
                cancelText = (TextView) dialog.findViewById(R.id.txtCancel);
                okText = (TextView) dialog.findViewById(R.id.txtOk1);

                dialogTitle.setText(R.string.app_name);
                dialogMessage.setText("Are you sure want to exit from app ?");
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // OK ends the session. On commit, clear() is applied before the put, so every key
                // in that preferences file is removed, including the flag, and later reads of the
                // flag get the default false. commit writes synchronously. Login is started before
                // finishAffinity closes this activity and those below it in the task, so Back
                // cannot return to the signed-in screens.
                okText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sessionManager.loginPrefsEditor.putBoolean(sessionManager.loginPrefKey, false);
                        sessionManager.loginPrefsEditor.clear();
                        sessionManager.loginPrefsEditor.commit();
                        startActivity(new Intent(getActivity(), Login.class));
                        dialog.dismiss();
                        getActivity().finishAffinity();
                    }
                });
                dialog.show();
            }
        });
        return rootView;
    }

    /**
     * Dialog views assigned inside the logout listener; they stay null until logout is first
     * tapped.
     */
    TextView dialogTitle, dialogMessage, cancelText, okText;

}
