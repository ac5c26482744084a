/*
 * Shows the device's phone numbers in a searchable list once READ_CONTACTS permission is granted.
 * onCreate copies the launch extras into static fields and calls loadContacts, which either
 * requests the permission (onRequestPermissionsResult then calls it again) or queries phone rows
 * sorted by display name and starts ContactLoadTask. The task reads the cursor off the main
 * thread, then in onPostExecute reorders the rows, stores them in contactList and binds a
 * ContactAdapter. Each edit of the search box calls filterContacts, which binds a new adapter over
 * the matching entries of contactList.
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
import android.view.View;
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

import com.google.gson.Gson;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.adapter.ContactAdapter;
import app.model.KeyValueHolder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactBook extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * These static fields hold the launching intent's extras, so other classes can read them
     * without a reference to this activity; each onCreate overwrites them.
     */
    public static String phoneCode;
    public static String contactId;
    public static String itemName;
    public static String packageId;
    public static String minAmount;
    public static String maxAmount;
    public static String tabType;
    private InputMethodManager inputMethodManager;
    EditText searchInput;
    private RecyclerView recyclerView;
    /**
     * Starts as an empty list in onCreate and is replaced by the reordered list when
     * ContactLoadTask finishes, so a search before that shows nothing.
     */
    ArrayList<KeyValueHolder> contactList;
    ContactAdapter adapter;
    /**
     * Set by loadContacts and read, then closed, by ContactLoadTask.
     */
    Cursor cursor;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation for this activity passes through
        // its interceptors.
        super.attachBaseContext (ViewPumpContextWrapper.wrap (newBase));
    }
    /**
     * On API 23 and up without the permission, only the request (code 100) is made and nothing is
     * queried; the query happens on the retry from onRequestPermissionsResult. Below API 23 the
     * permission is granted at install, so the query runs directly.
     */
    private void loadContacts() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            //Requesting permission
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 100);
        }

        else {
            //Already permission granted
            //Creating an asynctask to get all the contacts from the phone
            cursor = this.getApplicationContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    null,
                    null,
                    ContactsContract.Data.DISPLAY_NAME + " ASC");
            // The query itself runs on the calling thread; only walking the rows happens in the
            // background task.
            new ContactLoadTask().execute();

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.contactbook_activity);
        List<KeyValueHolder> recentContacts = new ArrayList<>();
        LayoutAnimationController layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(),R.anim.layout_animation_fall_down);
        final AppHelper appHelper=new AppHelper(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar=findViewById(R.id.toolbar_about_us);
        ProgressBar progressBar =    findViewById(R.id.progressbar_user_rm_fragment);
        TextView emptyView = findViewById (R.id.textView_user_rm_fragment);
        recyclerView = findViewById (R.id.recyclerView_user_rm_fragment);
        ProgressDialog progressDialog = new ProgressDialog (this);
        ImageView imgContact = findViewById (R.id.img_contact);
        searchInput = findViewById(R.id.button_search_activity);
        recyclerView.setHasFixedSize (true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager (this);
        recyclerView.setLayoutManager (linearLayoutManager);
        // Must be non-null before any text change so filterContacts has a list to scan.
        contactList = new ArrayList<> ();
        loadContacts();
        toolbar.setTitle (getResources ().getString (R.string.txt_contact));
        setSupportActionBar (toolbar);
        getSupportActionBar ().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar ().setDisplayShowHomeEnabled(true);
        searchInput.clearFocus ( );
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.setError (null);
        Intent intent=getIntent();
        contactId = intent.getExtras ().getString("id");
        phoneCode = intent.getExtras ().getString("phone_code");
        tabType = intent.getExtras ().getString("tab_type");
        String contactPhone=intent.getExtras ().getString("phone");
        contactId = intent.getExtras ().getString("id");

        itemName = intent.getExtras ().getString("name");
        packageId = intent.getExtras ().getString("package_id");
        minAmount = intent.getExtras ().getString("min_amt");
        maxAmount = intent.getExtras ().getString("max_amt");

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including deleting the last character, rebuilds the list from the
                // full contactList.
                filterContacts(searchInput.getText().toString());
            }
        };
        searchInput.addTextChangedListener(textWatcher);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == 100) {

            // An empty grantResults means the request was interrupted; it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();

            }

            else {
                //Displaying a toast if permission is not granted
                Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Each entry's key is the display name and its name field is the phone number, as set by
     * ContactLoadTask. The query is lowercased, so a match comes from the lowercased name or
     * number: "ann" matches "Anna" and "98" matches "+91 98765".
     */
    public void filterContacts(String searchFor) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<KeyValueHolder> filteredContacts = new ArrayList<>();
        searchFor = searchFor.toLowerCase(Locale.getDefault());
        if(contactList != null) {
            for (KeyValueHolder contact : contactList) {

                // An empty query matches every entry, because contains("") is true for any string.
                if (contact.getKey ().toLowerCase(Locale.getDefault()).contains(searchFor) || contact.getKey ().toUpperCase(Locale.getDefault()).contains(searchFor) || contact.getName ().toUpperCase(Locale.getDefault()).contains(searchFor) || contact.getName ().toLowerCase(Locale.getDefault()).contains(searchFor))
                    filteredContacts.add (contact);
            }
        }
        if( searchFor == "" )
            filteredContacts = contactList;

        adapter = new ContactAdapter(this,inflater,filteredContacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext ()));
        recyclerView.setAdapter(adapter);

    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }


    /**
     * Inner class, so it uses the activity's cursor, searchInput and recyclerView directly.
     */
    class ContactLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled in doInBackground and read in onPostExecute, which runs only after doInBackground
         * returns.
         */
        private final ArrayList<KeyValueHolder> loadedContacts = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (cursor != null) {

             // With no phone rows the search box is hidden; view changes are posted to the UI
             // thread because this method runs on a worker thread.
             if(cursor.getCount()==0){
                 runOnUiThread(new Runnable() { public void run() { searchInput.setVisibility(View.GONE); } });
             }

                // A fresh cursor sits before the first row, so the first moveToNext lands on row
                // 0. Each phone row gives one entry, so a contact with two numbers appears twice.
                while (cursor.moveToNext())  {

                    String contactId  = cursor.getString(cursor.getColumnIndex (ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name       = cursor.getString(cursor.getColumnIndex (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // For phone rows DATA1 holds the number.
                    String number     = cursor.getString(cursor.getColumnIndex (ContactsContract.CommonDataKinds.Phone.DATA1));

                    KeyValueHolder contact = new KeyValueHolder();
                    // Name goes into the key and number into the name field; filterContacts and
                    // onPostExecute depend on this mapping.
                    contact.setKey(name);
                    contact.setName(number);
                    loadedContacts.add(contact);
                }
                // Once closed the cursor cannot be read again; a later loadContacts call makes a
                // new query.
                cursor.close();

            } else {
                // A null cursor leaves loadedContacts empty, so onPostExecute binds an empty list.
                Log.e("Cursor close 1", "----------------");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            List<KeyValueHolder> blackList = new ArrayList<>();
            List<KeyValueHolder> normalList = new ArrayList<>();

            // Contacts whose name is empty or only a number are moved to the end
            for (int i = 0; i < loadedContacts.size(); i++) {
                KeyValueHolder contact = loadedContacts.get(i);
                // The pattern accepts only digits with an optional decimal part: "12345" and
                // "3.14" match, while "+91 98" does not because of the plus and the space. Blank
                // or whitespace-only names also go to blackList.
                if(contact.getKey().matches("\\d+(?:\\.\\d+)?") || contact.getKey().trim().length() == 0) {
                    blackList.add(contact);
                    Log.d("Removed Contact", new Gson ().toJson(contact));
                } else {
                    normalList.add(contact);
                }
            }
            // Blacklisted entries follow the normal ones, and each group keeps the name-ascending
            // order from the query.
            normalList.addAll(blackList);
           // The cast holds because normalList was created as an ArrayList.
           contactList = (ArrayList<KeyValueHolder>) normalList;

            // Binds the full list; later searches filter this same contactList.
            adapter = new ContactAdapter(ContactBook.this, inflater, contactList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);
        }
    }





}
