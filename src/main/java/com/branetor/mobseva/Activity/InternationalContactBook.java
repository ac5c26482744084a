/*
 * Shows the device's phone contacts in a searchable list, together with the country and provider
 * passed in by the launching intent. onCreate stores those intent values in public static fields
 * and calls loadContacts. loadContacts requests READ_CONTACTS if needed, or queries phone entries
 * sorted by display name and hands the cursor to ContactsLoadTask. The task reads rows off the
 * main thread; then, on the main thread, it moves numeric or blank names to the end and installs a
 * ContactAdapter2. Each edit of the search box calls filterContacts, which rebuilds the adapter
 * over the matching subset of contacts.
 */
package com.branetor.mobseva.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.adapter.ContactAdapter2;
import app.model.KeyValueHolder;
import app.model.QueryRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Locale;

public class InternationalContactBook extends AppCompatActivity {
    public Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Empty until ContactsLoadTask finishes, then replaced by the reordered list; filterContacts
     * always searches this field, so typing before loading ends finds nothing.
     */
    ArrayList<KeyValueHolder> contacts;
    ContactAdapter2 adapter;
    /**
     * Opened by loadContacts, then read and closed by ContactsLoadTask; it is a field so the inner
     * task class can reach it.
     */
    Cursor cursor;
    EditText searchEditText;
    private InputMethodManager inputMethodManager;
    /**
     * Static, so the values from the latest launch stay readable from other classes after this
     * activity ends, and each new launch overwrites them.
     */
    public static String countryId, countryName, countryImg, phoneCode, providerId, providerName, providerImg;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reads the contacts cursor off the main thread into a task-local list. onPostExecute then runs
     * on the main thread to reorder that list into contacts and attach the adapter.
     */
    class ContactsLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written only by doInBackground and read by onPostExecute, so the background thread never
         * touches the activity's contacts field.
         */
        private final ArrayList<KeyValueHolder> loaded = new ArrayList<>();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

            if (cursor != null) {
                cursor.getCount();
                // Each row is one phone number, so a contact with two numbers yields two entries
                // with the same name.
                while (cursor.moveToNext()) {
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String title = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    KeyValueHolder contact = new KeyValueHolder();
                    // The key holds the display name and the name holds the number; the reordering
                    // below and filterContacts both rely on this pairing.
                    contact.setKey(title);
                    contact.setName(number);
                    loaded.add(contact);
                }
                // After closing, the cursor cannot be read again; each call to loadContacts opens
                // a new one for its own task.
                cursor.close();
            } else {
                Log.e("Cursor close 1", "----------------");
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            contacts.size();
            ArrayList<KeyValueHolder> contactsTemp = new ArrayList<>();
            ArrayList<KeyValueHolder> contactsFiltered = new ArrayList<>();

            // Contacts whose name is blank or only a number are moved to the end of the list
            for (int i = 0; i < loaded.size(); i++) {
                KeyValueHolder contact = loaded.get(i);
                // The regex matches a whole name of digits with an optional decimal part: "12345"
                // and "3.5" match, "John 2" and "+123" do not. For sorted input "  ", "123",
                // "Ann", "Bob", the result is "Ann", "Bob", "  ", "123", with each group keeping
                // cursor order.
                if (contact.getKey().matches("\\d+(?:\\.\\d+)?") || contact.getKey().trim().length() == 0) {
                    contactsTemp.add(contact);
                    Log.d("Removed Contact", new com.google.gson.Gson().toJson(contact));
                } else {
                    contactsFiltered.add(contact);
                }

            }
            contactsFiltered.addAll(contactsTemp);
            contacts = contactsFiltered;
            adapter = new ContactAdapter2(InternationalContactBook.this, layoutInflater, contacts);
            // A new LinearLayoutManager replaces the one set in onCreate before the adapter is
            // attached.
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);
        }
    }

    private void loadContacts() {
        // Ask for the contacts permission on Android 6.0+ if it has not been granted yet
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            String[] permission = {Manifest.permission.READ_CONTACTS};
            // Request code 100 is what onRequestPermissionsResult checks; on a grant it calls
            // loadContacts again, which then takes the query branch.
            requestPermissions(permission, 100);
        } else {
            // A null projection returns all columns; ascending sort by display name gives the
            // order that the task's reordering keeps within each group.
            cursor = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

            new ContactsLoadTask().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                // On denial the list stays empty, and nothing asks for the permission again during
                // this activity's life.
                Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactbook_activity);
        ArrayList<QueryRecord> records = new ArrayList<>();
        LayoutAnimationController layoutAnimation =
                AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        AppHelper helper = new AppHelper(this);

        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard hidden when the screen opens, even though the search box is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        toolbar = this.findViewById(R.id.toolbar_about_us);
        ProgressBar progressBar = this.findViewById(R.id.progressbar_user_rm_fragment);
        TextView emptyView = this.findViewById(R.id.textView_user_rm_fragment);

        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);

        ProgressDialog progressDialog = new ProgressDialog(this);

        ImageView img_contact = this.findViewById(R.id.img_contact);
        searchEditText = this.findViewById(R.id.button_search_activity);

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        contacts = new ArrayList<>();

        // The list appears only when the task finishes, or after the permission dialog is
        // answered.
        loadContacts();

        toolbar.setTitle(getResources().getString(R.string.txt_contact));
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchEditText.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        searchEditText.setError(null);

        Intent intent = getIntent();
        // getExtras() is null if the launching intent carries no extras, so callers must always
        // supply a bundle; any single missing key just yields null.
        countryId = intent.getExtras().getString("country_id");
        countryName = intent.getExtras().getString("country_name");
        countryImg = intent.getExtras().getString("country_img");
        phoneCode = intent.getExtras().getString("phone_code");
        providerId = intent.getExtras().getString("provider_id");
        providerName = intent.getExtras().getString("provider_name");
        providerImg = intent.getExtras().getString("provider_img");

        TextWatcher filterTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Fires after every change, including deletions, and always filters the full
                // contacts list, so removing characters widens the results again.
                filterContacts(searchEditText.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        };
        searchEditText.addTextChangedListener(filterTextWatcher);
    }

    public void filterContacts(String filter) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        ArrayList<KeyValueHolder> contacts_filtered = new ArrayList<>();
        // Lowercasing the query with the default locale, and each key and number the same way, is
        // what makes the matching below case-insensitive.
        filter = filter.toLowerCase(Locale.getDefault());
        if (contacts != null) {
            for (KeyValueHolder contact : contacts) {
                // The query is lowercased first, so "jo", "Jo" and "JO" all match "John"; numbers
                // are matched the same way.
                if (contact.getKey().toLowerCase(Locale.getDefault()).contains(filter)
                        || contact.getKey().toUpperCase(Locale.getDefault()).contains(filter)
                        || contact.getName().toUpperCase(Locale.getDefault()).contains(filter)
                        || contact.getName().toLowerCase(Locale.getDefault()).contains(filter)) {
                    contacts_filtered.add(contact);
                }
            }
        }

        if (filter == "")
            contacts_filtered = contacts;

        // A new adapter and layout manager are built on every keystroke, so the scroll position
        // resets to the top each time.
        adapter = new ContactAdapter2(this, layoutInflater, contacts_filtered);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
