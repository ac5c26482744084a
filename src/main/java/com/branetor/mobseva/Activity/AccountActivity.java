/*
 * Account screen that shows the signed-in user's name and profile image from AppHelper's login
 * preferences and sends taps to other screens. The home, history and more entries and the account
 * rows each start another activity. The logout row opens a confirmation dialog that resets the
 * login preferences, opens Login and finishes every activity in the task. Nothing is fetched from
 * the network.
 */
package com.branetor.mobseva.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AccountActivity extends AppCompatActivity {
    private LinearLayout homeLayout, historyLayout, moreLayout;
    private AppHelper utils;
    CircleImageView profileImage;
    private RelativeLayout personalLayout, referAndEarnLayout, referralHistoryLayout, totalCoinsLayout, luckyDrawLayout, logoutLayout;
    /**
     * Reassigned each time the logout dialog is built, so they always point at the views of the
     * newest dialog.
     */
    TextView dialogTitle,dialogMessage,cancelButton,okButton;
    CircleImageView profilePhoto;
    private TextView emailView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        AppHelper.applyRtlLayout(getWindow(), this);
        utils=new AppHelper(this);
        homeLayout = findViewById(R.id.linear_home);
        historyLayout = findViewById(R.id.linear_history);
        LinearLayout accountLayout = findViewById(R.id.linear_account);

        moreLayout = findViewById(R.id.linear_more);
        profileImage = findViewById(R.id.imageView_pro);
        logoutLayout = findViewById(R.id.relative_logout);
        referAndEarnLayout = findViewById(R.id.relative_referandearn);
        referralHistoryLayout = findViewById(R.id.relative_referralhistory);
        totalCoinsLayout = findViewById(R.id.relative_totalcoins);
        luckyDrawLayout = findViewById(R.id.relative_luckydraw);
        // profileImage and profilePhoto are both bound to imageView_pro, so they refer to one
        // view. The image is loaded through profilePhoto and the click listener is set on
        // profileImage.
        profilePhoto = findViewById(R.id.imageView_pro);
        emailView= findViewById(R.id.txt_email);
        personalLayout = findViewById(R.id.relative_personal);

        RequestCreator profileRequest;
        // Only a logged-in user, with loginPrefKey true, gets the stored name and image. Otherwise
        // the default user_profile drawable is shown and the email view keeps its layout text.
        if (utils.loginPrefs.getBoolean(utils.loginPrefKey, false)) {
            emailView.setText(utils.loginPrefs.getString(utils.userNameKey,""));
            /* getting image from sharedpreferences*/
            if(utils.loginPrefs.getString( utils.userImageKey, "").equalsIgnoreCase("")){
                profileRequest = Picasso.get().load(R.drawable.user_profile);
            }else if(utils.loginPrefs.getString( utils.userImageKey, "").equalsIgnoreCase("null")){
                profileRequest = Picasso.get().load(R.drawable.user_profile);
            }else{
                profileRequest = Picasso.get().load(utils.loginPrefs.getString( utils.userImageKey, ""));
            }
        }else {
            profileRequest = Picasso.get().load(R.drawable.user_profile);
        }profileRequest.into(profilePhoto);

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home entry starts ContactHistory.
                startActivity(new Intent(AccountActivity.this, ContactHistory.class));
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, HistoryActivity.class));
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, MoreActivity.class));
            }
        });

        // Tapping the avatar and tapping the personal row both open EditProfile.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, EditProfile.class));
            }
        });

        personalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, EditProfile.class));
            }
        });

        referAndEarnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, ReferActivity.class));
            }
        });

        referralHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, RefferalHistory.class));
            }
        });

        totalCoinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, PointListActivity.class));
            }
        });

        luckyDrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, OffersActivity.class));
            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The translucent no-title theme lets dialog_confirm's own layout serve as the
                // whole dialog. Back dismisses it, but touches outside it do not.
                final Dialog dialog = new Dialog(AccountActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.dialog_confirm);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialogTitle = dialog.findViewById(R.id.dialogTitle);
                dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
                cancelButton = dialog.findViewById(R.id.txtCancel);
                okButton = dialog.findViewById(R.id.txtOk1);
                dialogTitle.setText(R.string.app_name);
                dialogMessage.setText("Are you sure want to exit from app ?");
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The logout flags and clear() are applied through one editor and saved by
                        // commit() before Login is started.
                        utils.loginPrefsEditor.putString(utils.afterLoginKey,"false");
                        utils.loginPrefsEditor.putString(utils.backPressedKey,"false");
                        utils.loginPrefsEditor.putBoolean(utils.loginPrefKey, false);
                        utils.loginPrefsEditor.clear();
                        utils.loginPrefsEditor.commit();
                        startActivity(new Intent(AccountActivity.this, Login.class));
                        dialog.dismiss();
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so pressing back on Login cannot return to the logged-in screens.
                        finishAffinity();
                    }
                });
                dialog.show();
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar reuses back handling, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
