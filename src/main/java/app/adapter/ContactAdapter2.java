/*
 * Bind fills two text views from each KeyValueHolder, and a row tap does all of the number
 * handling before it navigates. State crosses screens through static fields: countryCode is
 * written here, and the country and provider extras come from InternationalContactBook's static
 * fields, which must be set before any tap. Holders are never reused, because each position has
 * its own view type and each holder turns recycling off.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.KeyValueHolder;

import com.branetor.mobseva.Activity.InternationalContactBook;
import com.branetor.mobseva.Activity.InternationalRechargeScreen;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import phonelib.CountryCodeResolver;
import phonelib.PhoneNumberInfo;
import phonelib.PhoneParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter that lists phone contacts; tapping a row resolves the number's region, saves its
 * national number and opens InternationalRechargeScreen with the country and provider chosen in
 * InternationalContactBook.
 */
public class ContactAdapter2 extends RecyclerView.Adapter<ContactAdapter2.ContactViewHolder> {

    private LayoutInflater inflater;
    /**
     * Public and held by reference; rows index into it with the position captured at bind.
     */
    public List<KeyValueHolder> contacts;
    private Activity activity;
    /**
     * Holds the same entries contacts had at construction; later changes to contacts do not alter
     * it.
     */
    private ArrayList<KeyValueHolder> contactsCopy;
    /**
     * Set in onCreateViewHolder, which runs before a holder is bound, so it exists by the time a
     * row is tapped.
     */
    private AppHelper sessionManager;
    /**
     * Overwritten on every bind, so it holds the last bound contact, not the tapped one.
     */
    KeyValueHolder selectedContact;
    PhoneNumberInfo phoneInfo;
    /**
     * Keeps its previous value when a region accepts the number but does not match it.
     */
    String operatorName;
    /**
     * Static: set on a tap to the calling code of a matching region and kept across instances
     * until the next match.
     */
    public static String countryCode = "";


    public ContactAdapter2(Activity activity, LayoutInflater inflater, List<KeyValueHolder> contacts) {

        this.activity = activity;
        this.inflater = inflater;
        this.contacts = contacts;
        contactsCopy = new ArrayList<>();
        this.contactsCopy.addAll(this.contacts);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // inflate the layout
        View convertView = LayoutInflater.from(activity).inflate(R.layout.contactlist_row, viewGroup, false);

        ContactViewHolder viewHolder = new ContactViewHolder(convertView);
        new ProgressDialog(activity);
        sessionManager = new AppHelper(activity);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {

        // object item based on the position
        selectedContact = contacts.get(position);

        // get data from selected object
        String name = selectedContact.getKey();
        holder.nameView.setText(name);
        // The number comes from getName() and the display name from getKey().
        String number = selectedContact.getName();
        // Removes - + . ^ : and commas but keeps spaces, e.g. "+1-202.555" becomes "1202555".
        String displayNumber = number.replaceAll("[-+.^:,]", "");
        holder.numberView.setText(displayNumber);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String phoneNumberWithoutSpecialCharacter = contacts.get(position).getName().replaceAll("[-+.^:,]", "");
                String formattedNumber = null;
                // On API 21 and up, formatting uses the default locale's country.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    formattedNumber = PhoneNumberUtils.formatNumber(phoneNumberWithoutSpecialCharacter, Locale.getDefault().getCountry());
                } else {
                    formattedNumber = PhoneNumberUtils.formatNumber(phoneNumberWithoutSpecialCharacter);
                }

                // Falls back to the stripped number when formatting returns null.
                if (formattedNumber == null) {
                    formattedNumber = phoneNumberWithoutSpecialCharacter;
                }
                // Formatting can add separators and spaces again, so both are removed once more
                // before matching.
                String cellphone = formattedNumber.replaceAll("[-+.^:,]", "").replaceAll("\\s", "");
                CountryCodeResolver countryCodeResolver = CountryCodeResolver.getInstance(activity);
                Set<String> keys = countryCodeResolver.getRegionCodes();

                // try every known region and store the national number of the region it belongs to
                for (String key : keys) {

                    try {

                        // Every region is tested, so a number that is valid in several regions is
                        // handled once per region.
                        boolean isValid = countryCodeResolver.isValidNumber(cellphone, key);
                        if (isValid)
                        {
                            phoneInfo = countryCodeResolver.parseNumber(cellphone, key);
                            if (countryCodeResolver.matchesRegion(phoneInfo, key))
                            {
                                countryCode = "" + phoneInfo.getCountryCode();
                                operatorName = "" + phoneInfo.getNationalNumber();
                            }

                            // This runs for every valid region, after the match check, so the
                            // saved value comes from the last valid region in the set's iteration
                            // order.
                            sessionManager.loginPrefsEditor.putString(sessionManager.resPhoneKey, operatorName);
                            sessionManager.loginPrefsEditor.commit();

                        }


                    } catch (PhoneParseException e) {
                        // A parse failure in one region is logged, and the loop goes on to the
                        // next region.
                        e.printStackTrace();
                    }
                }

                // Starts the recharge screen whether or not any region matched.
                Intent intent = new Intent(activity, InternationalRechargeScreen.class);
                intent.putExtra("country_id", InternationalContactBook.countryId);
                intent.putExtra("country_name", InternationalContactBook.countryName);
                intent.putExtra("country_img", InternationalContactBook.countryImg);
                intent.putExtra("phone_code", InternationalContactBook.phoneCode);
                intent.putExtra("provider_id", InternationalContactBook.providerId);
                intent.putExtra("provider_name", InternationalContactBook.providerName);
                intent.putExtra("provider_img", InternationalContactBook.providerImg);
                activity.startActivity(intent);

                Log.e("country_id", "+++++++++" + InternationalContactBook.countryId);
                Log.e("country_name", "+++++++++" + InternationalContactBook.countryName);
                Log.e("country_img", "+++++++++" + InternationalContactBook.countryImg);
                Log.e("phone_code", "+++++++++" + InternationalContactBook.phoneCode);
                Log.e("provider_id", "+++++++++" + InternationalContactBook.providerId);
                Log.e("provider_name", "+++++++++" + InternationalContactBook.providerName);
                Log.e("provider_img", "+++++++++" + InternationalContactBook.providerImg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means a holder is only ever bound to one
        // position.
        return position;
    }

    // create a new ViewHolder to hold view items of RecyclerView
    class ContactViewHolder extends RecyclerView.ViewHolder {

        // Views
        public TextView nameView;
        public TextView numberView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            // Turning recycling off as well keeps each holder tied to the row it was first bound
            // to.
            setIsRecyclable(false);

            // get Views
            nameView = itemView.findViewById(R.id.name);
            numberView = itemView.findViewById(R.id.no);
            LinearLayout layout = itemView.findViewById(R.id.contact_select_layout);
            CircleImageView image = itemView.findViewById(R.id.imageView_Userimage);
        }
    }
}
