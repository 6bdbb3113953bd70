/*
 * Lists the device's phone contacts, lets the user filter them by name and places a call to the
 * chosen one. On first show, showContacts checks READ_CONTACTS and starts LoadContact_Multiple,
 * which reads the contacts provider off the main thread, drops repeated numbers and replaces the
 * shared static list WebService.selectUsers before an ExampleAdapter is bound to it. A tapped
 * contact reaches onContactsSelected or onCallClick, which build a dial string from
 * WebService.user_prefix, an optional "00" or country code, the number and WebService.user_sufix,
 * then fire ACTION_CALL if CALL_PHONE is held. When check_blank_data returns true for the country
 * code, the country screen opens instead; onContactsSelected first parks the contact in
 * WebService.HOME_CONTACTS so onResume can retry it once WebService's dial-pad flags are set.
 */
package com.zennerio.prepost;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.appbasiclibs.utils.Bitmap_Helper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zennerio.prepost.adapter.ExampleAdapter;
import com.zennerio.prepost.model.Contacts;
import com.zennerio.prepost.utils.WebService;

import java.util.ArrayList;

/**
 * Passes itself to every ExampleAdapter it creates as the listener, so row taps come back through
 * onContactsSelected.
 */
public class Screen_Home_Recyclerview extends MasterBaseActivity implements ExampleAdapter.ExampleAdapterListener {
    BottomSheetDialog dailog_addon_item;
    Dialog dialog_confirmation_select_country_code;
    /**
     * Null until contacts are available: it is built either in onResume from an already filled
     * WebService.selectUsers or in a loading task's onPostExecute, which is why filter checks it
     * before use.
     */
    ExampleAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    ImageView btn_open_dialer;
    View footer_contacts, footer_forms, footer_settings;
    EditText txt_contact_search;
    ImageView img_footer_contact, img_footer_forms, img_footer_settings;
    TextView lbl_footer_call, lbl_footer_forms, lbl_footer_settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_home_recyclerview);
        recyclerView = findViewById(R.id.lstContacts);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        btn_open_dialer = findViewById(R.id.btn_open_dialer);
        footer_contacts = findViewById(R.id.footer_contacts);
        footer_forms = findViewById(R.id.footer_forms);
        footer_settings = findViewById(R.id.footer_settings);

        txt_contact_search = findViewById(R.id.txt_contact_search);

        img_footer_contact = findViewById(R.id.img_footer_contact);
        img_footer_forms = findViewById(R.id.img_footer_forms);
        img_footer_settings = findViewById(R.id.img_footer_settings);
        lbl_footer_call = findViewById(R.id.lbl_footer_call);
        lbl_footer_forms = findViewById(R.id.lbl_footer_forms);
        lbl_footer_settings = findViewById(R.id.lbl_footer_settings);

        // Runs only after every view above has been looked up, because Body and Footer attach
        // listeners and tints to these fields and would hit null views otherwise.
        Body();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inner flag is only looked at when the outer one is set; INSTANT_CALL_DAIL_PAD is
        // cleared before the retry so that a later resume does not place the same call again.
        if (WebService.EXCUTE_INSTANT_CALL_DAIL_PAD) {
            if (WebService.INSTANT_CALL_DAIL_PAD) {
                WebService.INSTANT_CALL_DAIL_PAD = false;
                if (WebService.HOME_CONTACTS != null) {
                    // Retries the call for the contact that onContactsSelected stashed before
                    // opening the country screen, going through the full dial logic again.
                    onContactsSelected(WebService.HOME_CONTACTS);
                }
            }
        }
        // A contact stays held only for the trip to the country screen that it opened.
        WebService.HOME_CONTACTS = null;

        // An adapter from an earlier pass is refreshed rather than rebuilt, so coming back from
        // another screen redraws the rows without querying the provider again.
        if (adapter != null) {
            adapter.notifyItemChanged(0, WebService.selectUsers.size());
            adapter.notifyDataSetChanged();
        } else {
            // A non-empty shared list means contacts were loaded earlier, so the adapter is built
            // straight from it; an empty list starts a load, which may first have to ask for
            // READ_CONTACTS.
            if (WebService.selectUsers.size() > 0) {
                adapter = new ExampleAdapter(Screen_Home_Recyclerview.this, WebService.selectUsers, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                showContacts();
            }

        }


    }

    public void Body() {
        Footer();

        btn_open_dialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set to false before Screen_Dialer starts, so that screen opens with the flag
                // cleared.
                WebService.SHOW_CONTACT_VIEW = false;
                Intent intent = new Intent(mContext, Screen_Dialer.class);
                // The no-animation flag together with overridePendingTransition(0, 0) makes the
                // switch to the dialer instant in both directions of the transition.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        txt_contact_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters after each edit has been applied; when the box is emptied the text is
                // "", which every name contains, so the full list comes back.
                filter(s.toString());


            }
        });

    }

    /**
     * Matches case-insensitively anywhere in the name and always starts from the full
     * WebService.selectUsers, not from the previous result, so deleting characters widens the list
     * again. Example: "an" keeps "Anna" and "Dan" but drops "Bob". The adapter gets a new list;
     * the shared list itself is left unchanged.
     */
    private void filter(String text) {
        ArrayList<Contacts> filteredList = new ArrayList<>();
        for (Contacts item : WebService.selectUsers) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        // The adapter only exists once the contacts have been loaded
        if (adapter != null) {
            adapter.filterList(filteredList);
        }
    }

    /**
     * Marks the contacts tab as current by tinting its icon and label yellow and the other two
     * tabs white. The contacts tab gets no click listener here, so tapping it keeps the user on
     * this screen.
     */
    public void Footer() {
        int footer_call_color = Color.parseColor("#FCCD0D");
        img_footer_contact.setBackground(null);
        img_footer_contact.setBackground(Bitmap_Helper.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_contacts), footer_call_color));
        lbl_footer_call.setTextColor(footer_call_color);

        int footer_other_color = Color.parseColor("#FFFFFF");
        img_footer_forms.setBackground(null);
        img_footer_forms.setBackground(Bitmap_Helper.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_forms), footer_other_color));
        lbl_footer_forms.setTextColor(footer_other_color);

        img_footer_settings.setBackground(null);
        img_footer_settings.setBackground(Bitmap_Helper.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_settings), footer_other_color));
        lbl_footer_settings.setTextColor(footer_other_color);

        footer_forms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigns the inherited intent field rather than a local variable; each tap
                // overwrites it.
                intent = new Intent(mContext, Screen_Forms.class);
                startActivity(intent);
                // Cancels the default transition animation for this start so the footer behaves
                // like tab switching.
                overridePendingTransition(0, 0);
            }
        });

        footer_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Screen_Settings.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Request code matched in onRequestPermissionsResult to resume loading once the user has
     * answered the READ_CONTACTS prompt.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    //this function will get all the contacts
    private void showContacts() {
        //check the permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            //If permission is not granted requesting permission
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            // Leaves without loading; onRequestPermissionsResult calls showContacts again when the
            // permission is granted, and that second pass gets past this check.
            return;
        }
        //Creating a cursor to load contacts
        phones = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                , null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        // The cursor above is only stored in the phones field; LoadContact_Multiple opens its own
        // cursors on the background thread.
        LoadContact_Multiple loadContact_multiple = new LoadContact_Multiple();
        loadContact_multiple.execute();
    }

    /**
     * allContact holds every contact-number pair in provider order, and noRepeat holds the first
     * pair seen for each number. Both lists are shared by fetchContacts and LoadContact_Multiple,
     * and each of them clears the lists before filling them.
     */
    ArrayList<Contacts> allContact = new ArrayList<>();
    ArrayList<Contacts> noRepeat = new ArrayList<>();

    /**
     * Performs the same provider walk and de-duplication as LoadContact_Multiple.doInBackground,
     * but on the calling thread, and it only logs the two list sizes instead of replacing
     * WebService.selectUsers.
     */
    public void fetchContacts() {
        // Query the ContactsContract for every contact's display name and phone numbers
        allContact.clear();
        noRepeat.clear();

        Uri contactsUri =
                ContactsContract.Contacts.CONTENT_URI;

        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;


        StringBuffer output = new StringBuffer();

        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(contactsUri, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        
        //while loop: iteration through cursor
        while (cursor.moveToNext()) {
            //get all variables for a user
            String name = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // Get contact id
            String contactId = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));


            //hasPhoneNumber shows boolean value that says whether contact has phone that linked to the contactId
            String hasPhoneNumber = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            //Condition in which only those name and number which we want to display.
            int phoneCount = Integer.parseInt(hasPhoneNumber);
            // HAS_PHONE_NUMBER comes back as a string and is parsed here; contacts with 0 are
            // skipped entirely, so they never appear in either list.
            if (phoneCount > 0) {
                output.append("\n First Name:" + name);


                /****** Get Phone Numbers ***********/
                // Query and loop for every phone number of the contact
                Cursor phoneCursor = contentResolver.query(phoneUri, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId}, null);

                // Each number of a contact becomes its own Contacts entry, so a person with two
                // different numbers appears twice. Parentheses, whitespace and hyphens are
                // stripped first: "(020) 555-12" becomes "02055512", which lets differently
                // formatted copies of one number match later.
                while (phoneCursor.moveToNext()) {
                    //while loop and get the phone number
                    String phoneNumber = phoneCursor
                            .getString(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            .replaceAll("[()\\s-]+", "");
                    //append to output string
                    output.append("\n Phone number:" + phoneNumber);

                    //append Data model
                    Contacts dataModel = new Contacts();
                    dataModel.setContactId(contactId);
                    dataModel.setName(name);
                    dataModel.setPhone(phoneNumber);
                    dataModel.setPhoneDisplay(phoneNumber);
                    allContact.add(dataModel);
                }
                // Closed inside the outer loop because a new phone cursor is opened for every
                // contact that has a number.
                phoneCursor.close();
            }

            output.append("\n");
        }
        cursor.close();


        // Keeps the first entry for each cleaned number. Since contacts arrive in ascending
        // display-name order, when two contacts share a number the one whose name sorts first is
        // kept. Contacts.equals is a second test that also marks an entry as repeated. Each entry
        // is compared against everything kept so far, so the cost grows with the square of the
        // entry count.
        for (Contacts objContact : allContact) {
            boolean alreadyExists = false;
            for (Contacts noRep : noRepeat) {
                if (noRep.getPhone().equals(objContact.getPhone())) {
                    alreadyExists = true;
                    break;
                } else if (noRep.equals(objContact)) {
                    alreadyExists = true;
                    break;
                }
            }
            if (!alreadyExists) {
                noRepeat.add(objContact);
            }
        }

        // Only the log line is posted to the UI thread; the lists themselves are filled on
        // whatever thread called this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("SIZE:", "SIZE:" + allContact.size() + "@@" + noRepeat.size());
            }
        });
    }

    /**
     * Acts only on the READ_CONTACTS request code; CALL_PHONE requests are made with code 1 and
     * get no follow-up here, so after granting that permission the user taps the contact again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //Displaying the contact listview
                showContacts();
            } else {
                //Displaying a toast
                Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loader that appends each contact with a phone to WebService.selectUsers without clearing the
     * list first. It keeps only the first number the provider returns per contact, so it neither
     * splits contacts by number nor removes repeats. It shows the progress dialog before the query
     * and closes it once the adapter is bound.
     */
    class LoadContact extends AsyncTask<Void, Void, Void> {
        int count = 0;
        int limit = 20;
        /**
         * count and limit only apply when this is true; it starts false, so every row is read.
         */
        boolean excute_limit = false;
        String tmp_no;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ContentResolver cr = getContentResolver();
            Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

            // An empty provider skips the loop entirely; the cursor is still closed below.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {
                        Contacts objcontact = new Contacts();

                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String phoneNumber = "";
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        Log.d("TAG1", "" + cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                        Log.d("TAG2", "" + cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                        Log.d("TAG3", "" + cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE)));
                        Log.d("TAG4", "" + cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_SOURCE)));

                        objcontact.setContactId(id);
                        objcontact.setName(name);


                        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        // Only the first phone row is read. If none comes back, setPhone is never
                        // called and the entry keeps whatever phone value a new Contacts object
                        // starts with.
                        if (phones.moveToNext()) {
                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneNumber = phoneNumber.replaceAll("[()\\s-]+", "");
                            Log.d("TAG5", phones.getCount() + "#" + phoneNumber + "@" + name);
                            objcontact.setPhone(phoneNumber);
                        }
                        phones.close();

                        // Appended from the background thread; onPostExecute then binds the
                        // adapter to the same list on the UI thread.
                        WebService.selectUsers.add(objcontact);
                    }

                    // Counts every contact row, whether or not it had a phone, so a limit of 20
                    // caps the rows read rather than the entries added.
                    if (excute_limit) {
                        count++;
                        if (count >= limit) {
                            break;
                        }
                    }
                }

            }
            cursor.close();

            return null;

        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            // Runs on the UI thread after doInBackground returns, so the dialog is closed and the
            // adapter is bound only when the list is complete.
            ah.Close_Custom_Progress_Dialog();
            adapter = new ExampleAdapter(Screen_Home_Recyclerview.this, WebService.selectUsers, Screen_Home_Recyclerview.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loader used by showContacts: onPreExecute shows the progress dialog, doInBackground builds
     * one entry per phone number, removes repeated numbers and replaces WebService.selectUsers,
     * and onPostExecute closes the dialog and binds a fresh adapter to the new list.
     */
    class LoadContact_Multiple extends AsyncTask<Void, Void, Void> {
        int count = 0;
        int limit = 20;
        boolean excute_limit = false;
        String tmp_no;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Cleared first so that a second load does not mix in entries from the previous run;
            // these are the same fields fetchContacts fills.
            allContact.clear();
            noRepeat.clear();

            Uri contactsUri =
                    ContactsContract.Contacts.CONTENT_URI;

            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;


            StringBuffer output = new StringBuffer();

            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(contactsUri, null, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");

            //while loop: iteration through cursor
            while (cursor.moveToNext()) {
                //get all variables for a user
                String name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // Get contact id
                String contactId = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));


                //hasPhoneNumber shows boolean value that says whether contact has phone that linked to the contactId
                String hasPhoneNumber = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                //Condition in which only those name and number which we want to display.
                int phoneCount = Integer.parseInt(hasPhoneNumber);
                // Same rule as in fetchContacts: contacts whose HAS_PHONE_NUMBER parses to 0 are
                // skipped and add nothing.
                if (phoneCount > 0) {
                    output.append("\n First Name:" + name);


                    /****** Get Phone Numbers ***********/
                    // Query and loop for every phone number of the contact
                    Cursor phoneCursor = contentResolver.query(phoneUri, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId}, null);

                    // Every number becomes its own entry, cleaned of parentheses, whitespace and
                    // hyphens before it is compared or dialled.
                    while (phoneCursor.moveToNext()) {
                        //while loop and get the phone number
                        String phoneNumber = phoneCursor
                                .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                .replaceAll("[()\\s-]+", "");
                        //append to output string
                        output.append("\n Phone number:" + phoneNumber);

                        //append Data model
                        Contacts dataModel = new Contacts();
                        dataModel.setContactId(contactId);
                        dataModel.setName(name);
                        dataModel.setPhone(phoneNumber);
                        dataModel.setPhoneDisplay(phoneNumber);
                        allContact.add(dataModel);
                        Log.d("MULTAG", phoneNumber + "@" + name);
                    }
                    phoneCursor.close();
                }

                output.append("\n");

                // With excute_limit false this never triggers; if it were set to true, the loop
                // would stop after 20 contact rows, counted whether or not they had numbers.
                if (excute_limit) {
                    count++;
                    if (count >= limit) {
                        break;
                    }
                }
            }
            cursor.close();


            // Example: "Ann" with 0123 and "Bob" with 0123 and 0456 give three entries in
            // allContact but two in noRepeat, namely Ann's 0123 and Bob's 0456, because Ann sorts
            // first.
            for (Contacts objContact : allContact) {
                boolean alreadyExists = false;
                for (Contacts noRep : noRepeat) {
                    if (noRep.getPhone().equals(objContact.getPhone())) {
                        alreadyExists = true;
                        break;
                    } else if (noRep.equals(objContact)) {
                        alreadyExists = true;
                        break;
                    }
                }
                if (!alreadyExists) {
                    noRepeat.add(objContact);
                }
            }


            // WebService.selectUsers gets a copy of noRepeat, so clearing noRepeat on a later load,
            // or in fetchContacts, leaves the shared list as it is.
            WebService.selectUsers = new ArrayList<>(noRepeat);

            return null;

        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            ah.Close_Custom_Progress_Dialog();
            // A new adapter is built because WebService.selectUsers now refers to a new list
            // object, and an adapter from an earlier load would still hold the old one.
            adapter = new ExampleAdapter(Screen_Home_Recyclerview.this, WebService.selectUsers, Screen_Home_Recyclerview.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set by showContacts; the loading tasks read through cursors of their own rather than this
     * one.
     */
    Cursor phones;

    /**
     * Opens the country picker with no extras and no result request. onContactsSelected stashes
     * the contact in WebService.HOME_CONTACTS before calling this so onResume can retry it;
     * onCallClick stashes nothing, so its user taps again afterwards.
     */
    public void select_country_code_confirmation() {
        intent = new Intent(mContext, Screen_Select_Country.class);
        startActivity(intent);


    }

    /**
     * Numbers starting with "00" or "+" count as international and are dialled without the country
     * code. A "+" number gets "00" in place of its "+": "+4420" is dialled as user_prefix + "004420"
     * + user_sufix.
     */
    public void onCallClick(int pos) {

        // pos is taken as an index into WebService.selectUsers, and the number is used as stored
        // there, without the separator stripping that onContactsSelected does.
        if (WebService.selectUsers.get(pos).getPhone().startsWith("00") || WebService.selectUsers.get(pos).getPhone().startsWith("+")) {
            //excute direct contact number

            String prefix = "";
            if (WebService.selectUsers.get(pos).getPhone().startsWith("+")) {
                prefix = "00";
            }

            // A "00" number passes through chk_plus unchanged and gets no extra prefix, so
            // "004420" is dialled as user_prefix + "004420" + user_sufix.
            String str_dial_no = WebService.user_prefix + prefix + chk_plus(WebService.selectUsers.get(pos).getPhone()) + WebService.user_sufix;
            // Without CALL_PHONE no call is placed and only the permission is requested, and only
            // on Android 6.0 and later; below that the permission is granted at install, so this
            // check passes.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Uri number = Uri.fromParts("tel", str_dial_no, null);
                Intent dial_call_intent = new Intent(Intent.ACTION_CALL, number);
                startActivity(dial_call_intent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }


        } else {
            mydb.GET_LOGIN_USER_DETAILS();
            // The country code is checked right after mydb.GET_LOGIN_USER_DETAILS() runs; when
            // check_blank_data returns true for it, the last branch opens the country screen
            // instead of calling.
            if (!sh.check_blank_data(WebService.user_country_code)) {


                String prefix = "";
                if (WebService.selectUsers.get(pos).getPhone().startsWith("+")) {
                    prefix = "00";
                }

                // Local numbers get "00" plus the stored country code in front, and a leading zero
                // is kept: with code "44" and number "0123", the dial string is user_prefix +
                // "0044" + "0123" + user_sufix.
                String str_extra_country_prefix = "00" + WebService.user_country_code;
                String str_dial_no = WebService.user_prefix + str_extra_country_prefix + WebService.selectUsers.get(pos).getPhone() + WebService.user_sufix;

                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                    Uri number = Uri.fromParts("tel", str_dial_no, null);
                    Intent dial_call_intent = new Intent(Intent.ACTION_CALL, number);
                    startActivity(dial_call_intent);


                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                }
            } else {
                // No call is placed on this path; the user chooses a country and then taps the
                // contact again.
                select_country_code_confirmation();

            }
        }

    }

    /**
     * Adapter callback for a tapped contact, also called from onResume with the stashed
     * WebService.HOME_CONTACTS. It works on the Contacts object passed in rather than a list index
     * and cleans the number again, so numbers from any source reach the "00"/"+" test without
     * separators.
     */
    @Override
    public void onContactsSelected(Contacts contacts) {
        String str_EXTRA_PHONE_NUMBER = contacts.getPhone();
        String str_EXTRA_NAME = contacts.getName();
        // Example: "+44 (20) 55" becomes "+442055"; the "+" branch then sets prefix to "00" and
        // chk_plus gives "442055", so the dial string is user_prefix + "00442055" + user_sufix.
        str_EXTRA_PHONE_NUMBER = str_EXTRA_PHONE_NUMBER.replaceAll("[()\\s-]+", "");


        if (str_EXTRA_PHONE_NUMBER.startsWith("00") || str_EXTRA_PHONE_NUMBER.startsWith("+")) {
            Log.d("TAGAELSE:", str_EXTRA_PHONE_NUMBER + "@" + str_EXTRA_NAME);

            String prefix = "";
            if (str_EXTRA_PHONE_NUMBER.startsWith("+")) {
                prefix = "00";
                str_EXTRA_PHONE_NUMBER = chk_plus(str_EXTRA_PHONE_NUMBER);
            }

            String str_dial_no = WebService.user_prefix + prefix + str_EXTRA_PHONE_NUMBER + WebService.user_sufix;


            Log.d("SAVENOELSE", str_dial_no + "@" + str_EXTRA_NAME);
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                Uri number = Uri.fromParts("tel", str_dial_no, null);
                Intent dial_call_intent = new Intent(Intent.ACTION_CALL, number);
                startActivity(dial_call_intent);


            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }

        } else {
            mydb.GET_LOGIN_USER_DETAILS();
            if (sh.check_blank_data(WebService.user_country_code)) {
                // Stashed before the country screen opens so that onResume can retry this exact
                // contact once the dial-pad flags are set.
                WebService.HOME_CONTACTS = contacts;
                select_country_code_confirmation();
            } else {
                Log.d("TAGAIF:", str_EXTRA_PHONE_NUMBER + "@" + WebService.user_country_code + "@" + str_EXTRA_NAME);
                // A number in this branch cannot start with "+", so chk_plus returns it unchanged.
                str_EXTRA_PHONE_NUMBER=chk_plus(str_EXTRA_PHONE_NUMBER);


                String str_extra_country_prefix = "00" + WebService.user_country_code;
                String str_dial_no = WebService.user_prefix + str_extra_country_prefix + str_EXTRA_PHONE_NUMBER + WebService.user_sufix;


                Log.d("SAVENO", str_dial_no + "@" + str_EXTRA_NAME);
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                    Uri number = Uri.fromParts("tel", str_dial_no, null);
                    Intent dial_call_intent = new Intent(Intent.ACTION_CALL, number);
                    startActivity(dial_call_intent);


                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                }
            }
        }
    }

    /**
     * Builds the same dial strings as onContactsSelected but shows them in an alert tagged "ELSE:"
     * or "IF:", together with the name and display number, instead of calling. It does not strip
     * separators, and "" + getPhone() turns a null phone into the text "null", which then takes
     * the local branch. A missing CALL_PHONE permission is still requested even though no call
     * follows.
     */
    public void onContactsSelected1(Contacts contacts) {
        String no = ("" + contacts.getPhone());
        if (no.startsWith("00") || no.startsWith("+")) {

            String prefix = "";
            if (no.startsWith("+")) {
                prefix = "00";
                no = chk_plus(no);
            }

            String str_dial_no = WebService.user_prefix + prefix + no + WebService.user_sufix;

            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                ah.Show_Alert_Dialog("ELSE:" + contacts.getName() + "\n" + str_dial_no + "\n" + contacts.getPhoneDisplay());

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        } else {
            mydb.GET_LOGIN_USER_DETAILS();
            if (sh.check_blank_data(WebService.user_country_code)) {
                // Nothing is stashed here, so returning from the country screen does not bring
                // this contact back.
                select_country_code_confirmation();
            } else {

                String prefix = "";
                if (no.startsWith("+")) {
                    prefix = "00";
                }

                String str_extra_country_prefix = "00";
                String str_extra_country_code = str_extra_country_prefix + WebService.user_country_code;
                String str_dial_no = WebService.user_prefix + str_extra_country_code + no + WebService.user_sufix;


                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    ah.Show_Alert_Dialog("IF:" + contacts.getName() + "\n" + str_dial_no + "\n" + contacts.getPhoneDisplay());

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                }
            }
        }


    }

    /**
     * Removes exactly one leading "+": "+4420" gives "4420", "++1" gives "+1", and anything else,
     * "0044" included, comes back unchanged. An empty string is returned as it is.
     */
    public String chk_plus(String no_only) {
        String phone_string = "";
        if (no_only.startsWith("+")) {
            phone_string += no_only.substring(1);
        } else {
            phone_string = no_only;
        }
        Log.d("OSTR:", no_only + "@" + phone_string);
        return phone_string;
    }

    public void add_on_item_dialog() {

    }
}
