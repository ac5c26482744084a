/*
 * Shows contacts as rows with a name and a number. Tapping a row converts its stored number into a
 * national number for the calling code held in ContactBook.phoneCode, then opens RechargeScreen
 * with that number. The tap handler cleans the number, formats it for the device's region, strips
 * separators and spaces, and tests each region of that calling code with the phone-number library.
 * The result goes into the intent extras along with recharge details that ContactBook holds
 * statically. Adapter fields carry the tap's results from the region loop to the intent and the
 * log lines.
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

import com.branetor.mobseva.Activity.ContactBook;
import com.branetor.mobseva.Activity.RechargeScreen;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    private Activity activity;
    /**
     * Live list read by getItemCount and by each bind. Each row shows getKey() as the name and
     * getName() as the number.
     */
    public List<KeyValueHolder> contacts;
    /**
     * Copy made at construction. It holds the items contacts held then, and later changes to
     * contacts do not alter it.
     */
    private ArrayList<KeyValueHolder> allContacts;

    private LayoutInflater inflater;
    /**
     * Rewritten on every bind, so it holds the row bound most recently. The tap handler therefore
     * reads contacts.get(position) instead.
     */
    KeyValueHolder currentItem;
    String phone, countryCode;
    com.google.i18n.phonenumbers.Phonenumber.PhoneNumber contactMatch;

    public ContactAdapter(Activity activity, LayoutInflater inflater, List<KeyValueHolder>contacts) {
        this.activity = activity;
        this.inflater = inflater;
        this.contacts = contacts;
        this.allContacts = new ArrayList<KeyValueHolder>();
        this.allContacts.addAll(contacts);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.contactlist_row, parent, false);
        ContactViewHolder holder = new ContactViewHolder(view);
        ProgressDialog pDialog = new ProgressDialog(activity);

        AppHelper appHelper = new AppHelper(activity);
        return holder;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder,final int position) {
        currentItem = contacts.get(position);
        String name = currentItem.getKey();
        contactViewHolder.nameText.setText(name);
        // Removes -, +, ., ^, : and commas for display. For example, "+1-555.0100" shows as
        // "15550100".
        String displayNumber = currentItem.getName().replaceAll("[-+.^:,]", "");
        contactViewHolder.numberText.setText(displayNumber);
        contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String cellphone = "";
                String number;
                phone = null;
                countryCode = null;
                // On Lollipop and later the number is formatted for the country of the device's
                // default locale; older versions use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    number = PhoneNumberUtils.formatNumber(contacts.get(position).getName().replaceAll("[-+.^:,]", ""), Locale.getDefault().getCountry());
                } else {
                    number = PhoneNumberUtils.formatNumber(contacts.get(position).getName().replaceAll("[-+.^:,]", ""));
                }
                // When formatting yields null, the raw stored number is used unformatted.
                if (number == null) {
                    number = contacts.get(position).getName();
                }
                // Formatting can insert separators and spaces again, so they are stripped once
                // more. For example, "555 0100" ends up as "5550100".
                cellphone = number.replaceAll("[-+.^:,]", "");
                cellphone = cellphone.replaceAll("\\s", "");

                // find the region the number belongs to and split it into national number and country code
                com.google.i18n.phonenumbers.PhoneNumberUtil countryCodeResolver =  com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                // The regions of the country the user picked are tried; phone is set only when a
                // region's check passes; with none, it stays null.
                for(String country : countryCodeResolver.getRegionCodesForCountryCode(Integer.parseInt(ContactBook.phoneCode))) {
                    // Integer.parseInt above throws NumberFormatException if ContactBook.phoneCode
                    // is not a number. A parse error for one region is only printed and the loop
                    // moves on, and a later region overwrites what an earlier one set.
                    try {
                        if(countryCodeResolver.isPossibleNumber(cellphone, country)) {
                            contactMatch = countryCodeResolver.parse(cellphone, country);
                            if (countryCodeResolver.isValidNumberForRegion(contactMatch, country)) {
                                // The national number is a long, so it becomes a plain decimal
                                // string.
                                phone = contactMatch.getNationalNumber() + "";
                            }
                            // countryCode is set whenever the number is possible for the region,
                            // even when the validity check fails and phone is left unchanged.
                            countryCode = contactMatch.getCountryCode() + "";
                        }
                    } catch (com.google.i18n.phonenumbers.NumberParseException e) {
                        e.printStackTrace();
                    }


                }
                // The phone and countryCode fields are shared across the adapter, so they are
                // cleared on each tap; a contact that matches no region sends a null phone.
                Intent intent = new Intent(activity, RechargeScreen.class);
                // The phone_code extra carries ContactBook.phoneCode; the countryCode parsed above
                // is only written to the log below.
                intent.putExtra("id", ContactBook.contactId);
                intent.putExtra("phone_code", ContactBook.phoneCode);
                intent.putExtra("tab_type", ContactBook.tabType);
                intent.putExtra("phone", phone);
                intent.putExtra("id", ContactBook.contactId);
                intent.putExtra("name", ContactBook.itemName);
                intent.putExtra("package_id", ContactBook.packageId);
                intent.putExtra("min_amt", ContactBook.minAmount);
                intent.putExtra("max_amt", ContactBook.maxAmount);
                activity.startActivity(intent);

                Log.e("phone_code", "+++++++++" + countryCode);
                Log.e("tab_type", "+++++++++" + ContactBook.tabType);
                Log.e("phone", "+++++++++" + phone);
                Log.e("id", "+++++++++" + ContactBook.contactId);
                Log.e("name", "+++++++++" + ContactBook.itemName);
                Log.e("package_id", "+++++++++" + ContactBook.packageId);
                Log.e("min_amt", "+++++++++" + ContactBook.minAmount);
                Log.e("max_amt", "+++++++++" + ContactBook.maxAmount);

            }
        });

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change when rows move and do not identify a contact.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder created for one position is never
        // matched to another position's type.
        return position;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView numberText;

        public ContactViewHolder(View itemView) {
            super(itemView);
            // Non-recyclable holders are not returned to the pool after they scroll off.
            setIsRecyclable(false);

            this.nameText = (TextView) itemView.findViewById(R.id.name);
            this.numberText = (TextView) itemView.findViewById(R.id.no);

            LinearLayout linearLayout = itemView
                    .findViewById(R.id.contact_select_layout);

            CircleImageView imageView = itemView
                    .findViewById(R.id.imageView_Userimage);
        }
    }

}
