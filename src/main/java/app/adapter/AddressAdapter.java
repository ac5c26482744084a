/*
 * Binds a list of ContactDetails to address rows in a RecyclerView, each with a type icon, text
 * fields, a radio button and an edit icon. The checked row is tracked by the instance field
 * selectedPosition and the static AddressViewHolder.selectedRadio. Its values are published
 * through the static fields selectedId, selectedAddress and selectedType, so other classes read
 * the choice without holding the adapter. With one address, that row is checked and published at
 * bind time and gets no click handler. Tapping the edit icon starts AddingAddress with the row's
 * fields and the order values held in ListingAddress's static fields.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.Activity.AddingAddress;
import com.branetor.mobseva.Activity.ListingAddress;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.model.ContactDetails;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private List<ContactDetails> addresses;
    private Activity activity;
    /**
     * Index of the checked row; starting at 0 makes the first row preselected when the list has
     * more than one entry.
     */
    private int selectedPosition = 0;

    /**
     * Published selection: selectedId takes getName(), selectedAddress joins getRegion() and
     * getStatus() with one space, and selectedType takes getOwner(). Being static, the values are
     * shared by every adapter instance and outlive this one.
     */
    public static String selectedId, selectedAddress, selectedType;

    public AddressAdapter(Activity activity,  List<ContactDetails> addresses)
    {
        this.activity = activity;
        this.addresses = addresses;
        // Resets the class-wide radio reference, so a button left over from an earlier adapter is
        // not unchecked by this list's first click.
        AddressViewHolder.selectedRadio = null;
        AppHelper appHelper = new AppHelper(activity);
    }


    @Override
    public void onBindViewHolder(final AddressViewHolder holder, final int position) {

        // Case-insensitive match on getCode(): only "Office" gets office_address, and "Home" or
        // any other code falls back to home_address.
        if(addresses.get(position).getCode().equalsIgnoreCase("Home")){
            holder.typeImage.setBackgroundResource(R.drawable.home_address);
        }
        else if(addresses.get(position).getCode().equalsIgnoreCase("Office")){
            holder.typeImage.setBackgroundResource(R.drawable.office_address);
        }
        else{

            holder.typeImage.setBackgroundResource(R.drawable.home_address);
        }
        // With two or more addresses, the row at selectedPosition is checked and published, and
        // every radio gets a handler that moves the selection.
        if (addresses.size() > 1) {
            holder.radio.setChecked(position == selectedPosition);
            if (position == selectedPosition) {
                // Held so a later click on another row can uncheck this button directly, since
                // each row's RadioButton sits in a separate item view and they do not clear each
                // other.
                AddressViewHolder.selectedRadio = holder.radio;
                selectedId = addresses.get(position).getName();
                selectedAddress = addresses.get(position).getRegion() + " " + addresses.get(position).getStatus();
                selectedType = addresses.get(position).getOwner();
            }
            // The handler captures the position bound here. A tap on a different row unchecks the
            // remembered button, then this row becomes selectedPosition and its values are
            // republished. Example: row 0 selected, tap row 2; row 0's radio is unchecked,
            // selectedPosition becomes 2, and the three static fields take row 2's values.
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position != selectedPosition && AddressViewHolder.selectedRadio != null && AddressViewHolder.selectedRadio != view) {
                        AddressViewHolder.selectedRadio.setChecked(false);
                        Log.e("Selected  False", "------>" + addresses.get(position).getName());
                        selectedId = addresses.get(position).getName();
                        selectedAddress = addresses.get(position).getRegion() + " " + addresses.get(position).getStatus();
                        selectedType = addresses.get(position).getOwner();
                    }
                    // Set on every tap, so re-tapping the already selected row just republishes
                    // its values.
                    selectedPosition = position;
                    // The clicked view is this row's radio, so it becomes the button the next tap
                    // unchecks.
                    AddressViewHolder.selectedRadio = (RadioButton) view;
                    selectedId = addresses.get(position).getName();
                    selectedAddress = addresses.get(position).getRegion() + " " + addresses.get(position).getStatus();
                    selectedType = addresses.get(position).getOwner();
                    Log.e("Selected  True", "------>" + addresses.get(position).getName());
                }
            });
        }else if (position == 0){
            holder.radio.setChecked(true);
            AddressViewHolder.selectedRadio = holder.radio;
            Log.e("Selected  False", "------>" + addresses.get(position).getName());
            selectedId = addresses.get(position).getName();
            selectedAddress = addresses.get(position).getRegion() + " " + addresses.get(position).getStatus();
            selectedType = addresses.get(position).getOwner();
        }

        holder.addressType.setText(addresses.get(position).getCode());
        holder.userName.setText(addresses.get(position).getLabel());
        // Region, status and owner are joined with single spaces; region "A", status "B", owner
        // "C" shows "A B C".
        holder.streetName.setText(addresses.get(position).getRegion()+" "+addresses.get(position).getStatus()+" "+addresses.get(position).getOwner());
        holder.mobile.setText(addresses.get(position).getNote());

        // Opens AddingAddress pre-filled from this row. getRegion() is sent as "building",
        // getStatus() as "street", getOwner() as "pincode" and getCode() as "type". The current
        // ListingAddress order values are sent alongside, and "add" is set to "1".
        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddingAddress.class);
                intent.putExtra("id", addresses.get(position).getName());
                intent.putExtra("name", addresses.get(position).getLabel());
                intent.putExtra("building", addresses.get(position).getRegion());
                intent.putExtra("street", addresses.get(position).getStatus());
                intent.putExtra("mobile", addresses.get(position).getNote());
                intent.putExtra("pincode", addresses.get(position).getOwner());
                intent.putExtra("type", addresses.get(position).getCode());
                intent.putExtra("prescription", ListingAddress.prescription);
                intent.putExtra("fulltotal", ListingAddress.fullTotal);
                intent.putExtra("healthcare", ListingAddress.healthcare);
                intent.putExtra("medicine", ListingAddress.medicine);
                intent.putExtra("coupon", ListingAddress.coupon);
                intent.putExtra("coupon_code", ListingAddress.couponCode);
                intent.putExtra("coupon_on", ListingAddress.couponOn);
                intent.putExtra("coupon_price", ListingAddress.couponPrice);
                intent.putExtra("add", "1");
                activity.startActivity(intent);
                Log.e("Adapter Prescription","Adapter Address Prescription :---------->"+ListingAddress.prescription);
                Log.e("Adapter fulltotal","Adapter Address fulltotal :---------->"+ListingAddress.fullTotal);
                Log.e("Adapter healthcare","Adapter Address healthcare :---------->"+ListingAddress.healthcare);
                Log.e("Adapter medicine","Adapter Address medicine :---------->"+ListingAddress.medicine);
                Log.e("Adapter coupon","Adapter Address coupon :---------->"+ListingAddress.coupon);
                Log.e("Adapter coupon_code","Adapter Address coupon :---------->"+ListingAddress.couponCode);
                Log.e("Adapter coupon_on","Adapter Address coupon :---------->"+ListingAddress.couponOn);
                Log.e("Adapter coupon_price","Adapter Address coupon_price :---------->"+ListingAddress.couponPrice);

            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per ContactDetails; an empty list shows no rows, so no selection is published.
        return addresses.size();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.address_adapter, parent, false);
        return new AddressViewHolder(view);
    }


    /**
     * Static nested holder that caches each row's views once, so binding does no view lookups.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView typeImage, editImage;
        /**
         * Shared by every holder and adapter instance: the RadioButton last recorded as checked,
         * or null before any bind.
         */
        public static RadioButton selectedRadio;
        private RadioButton radio;
        private TextView addressType, userName, streetName, mobile;
        public AddressViewHolder(View itemView) {
            super(itemView);
            typeImage = (ImageView) itemView.findViewById(R.id.imageView_type);
            editImage = (ImageView) itemView.findViewById(R.id.imageView_edit_address);
            addressType = (TextView) itemView.findViewById(R.id.textView_address_type);
            userName = (TextView) itemView.findViewById(R.id.textView_user_name);
            streetName = (TextView) itemView.findViewById(R.id.textView_streetname);
            mobile = (TextView) itemView.findViewById(R.id.textView_mobile);
            radio = (RadioButton) itemView.findViewById(R.id.imageView_edit_radio);
        }
    }
}
