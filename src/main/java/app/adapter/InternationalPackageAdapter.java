/*
 * Lists international recharge packages from SlotRecord items and starts a recharge when one is
 * tapped. Binding shows two text lines per row. The tap handler reads the phone number, country
 * and provider from static fields of InternationalRechargeScreen, so that screen must have set
 * them before any row is tapped. A logged-in user with a non-empty phone goes to RechargeSummary
 * with package and screen values as extras. A user who is not logged in is sent to Login, with the
 * screen's selection saved in the AppHelper login preferences first.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.Activity.InternationalRechargeScreen;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.RechargeSummary;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.model.SlotRecord;

import java.util.List;

public class InternationalPackageAdapter extends RecyclerView.Adapter<InternationalPackageAdapter.PackageViewHolder> {
    private Activity activity;
    private List<SlotRecord> packages;
    /**
     * AppHelper built from the activity; its loginPrefs decide login state and its
     * loginPrefsEditor stores values for later screens.
     */
    private AppHelper session;

    public InternationalPackageAdapter(Activity activity, List<SlotRecord> packages) {
        this.activity = activity;
        this.packages = packages;
        session =new AppHelper(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull final PackageViewHolder holder, final int position) {

        // The name line joins code and region with a space, e.g. code "10" and region "X" show "10
        // X"; the amount line joins status and owner the same way.
        holder.nameText.setText(packages.get(position).getCode() + " " + packages.get(position).getRegion());
        holder.amountText.setText(packages.get(position).getStatus() + " " + packages.get(position).getOwner());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone=InternationalRechargeScreen.phoneInput.getText().toString();
                // Every "+" is removed from the dialing code, so "+44" is sent as "44".
                String phoneCode=InternationalRechargeScreen.phoneCode.replace("+", "");
                // Login state is the boolean stored under loginPrefKey, which reads as false if it
                // was never written.
                if(session.loginPrefs.getBoolean(session.loginPrefKey,false)) {
                // Only an empty phone string is rejected; any other text, including spaces, is
                // passed on to the summary screen.
                if(!phone.equals("") && !phone.isEmpty()){

                    Intent intent = new Intent(activity, RechargeSummary.class);
                    intent.putExtra("country_id",InternationalRechargeScreen.countryId);
                    intent.putExtra("country_name",InternationalRechargeScreen.countryName);
                    intent.putExtra("phone",phone);
                    intent.putExtra("phone_code",phoneCode);
                    intent.putExtra("provider_id",InternationalRechargeScreen.providerId);
                    intent.putExtra("provider_name",InternationalRechargeScreen.providerName);
                    intent.putExtra("provider_img",InternationalRechargeScreen.providerImg);

                    // Record fields map to extras as name to package_id, label to package_name,
                    // region to package_currency, code to package_price and status to enter_amt;
                    // tab_type is sent empty and type is fixed to "internationalrecharge".
                    intent.putExtra("package_id",packages.get(position).getName());
                    intent.putExtra("package_name",packages.get(position).getLabel());
                    intent.putExtra("package_currency",packages.get(position).getRegion());
                    intent.putExtra("package_price",packages.get(position).getCode());
                    intent.putExtra("enter_amt",packages.get(position).getStatus());
                    intent.putExtra("tab_type","");
                    intent.putExtra("type","internationalrecharge");
                    activity.startActivity(intent);
                }
                else{
                    Toast.makeText(activity, "Please enter phone number", Toast.LENGTH_LONG).show();
                }

                }
                else{
                    // not logged in: remember the current selection so it can be restored after login
                    session.loginPrefsEditor.putString(session.afterLoginKey,"true");
                    // screenNameKey records which screen the saved values belong to; the typed
                    // phone number is not among the values saved here.
                    session.loginPrefsEditor.putString(session.screenNameKey,"InternationalRechargeScreen");
                    session.loginPrefsEditor.putString(session.resCountryIdKey,InternationalRechargeScreen.countryId);
                    session.loginPrefsEditor.putString(session.resCountryNameKey,InternationalRechargeScreen.countryName);
                    session.loginPrefsEditor.putString(session.resCountryImgKey,InternationalRechargeScreen.countryImg);
                    session.loginPrefsEditor.putString(session.resPhoneCodeKey,InternationalRechargeScreen.phoneCode);
                    session.loginPrefsEditor.putString(session.resProviderIdKey,InternationalRechargeScreen.providerId);
                    session.loginPrefsEditor.putString(session.resProviderNameKey,InternationalRechargeScreen.providerName);
                    session.loginPrefsEditor.putString(session.resProviderImgKey,InternationalRechargeScreen.providerImg);

                    // commit writes the preferences synchronously, so they are stored before Login
                    // is started.
                    session.loginPrefsEditor.commit();
                    Intent intent = new Intent(activity, Login.class);
                    activity.startActivity(intent);

                }
            }
        });



    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView adds the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.international_package_adapter, parent, false);

        return new PackageViewHolder(view);
    }

/**
 * Holds the two text views of a package row: txt_amt receives the name line and txt_saleamount the
 * amount line.
 */
public class PackageViewHolder extends RecyclerView.ViewHolder {

    private TextView nameText, amountText;
    public PackageViewHolder(View view) {
        super(view);
       nameText = (TextView) view.findViewById(R.id.txt_amt);
        amountText = (TextView) view.findViewById(R.id.txt_saleamount);

    }
}
}
