/*
 * Home screen that lists the device's phone contacts and dials a chosen number with a stored
 * prefix, country code and suffix added. Contacts are read from the contacts provider on a
 * background task and split into one entry per phone number. The list is cut down to the first
 * entry for each number and kept in the static WebService.selectUsers list, which onResume and
 * set_data reuse instead of querying again. A search box filters that list by name, the footer
 * opens the forms and settings screens, and a button opens the dialer. When a local number has no
 * stored country code, the contact is parked in WebService.HOME_CONTACTS and the country screen
 * opens; onResume retries the call when both WebService call flags are set.
 */
package com.zennerio.prepost;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.appbasiclibs.utils.Alert_Helper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zennerio.prepost.adapter.ExampleAdapter;
import com.zennerio.prepost.model.Contacts;
import com.zennerio.prepost.utils.WebService;

import java.util.ArrayList;
import java.util.Iterator;

public class Screen_Home_Recyclerview_CP extends MasterBaseActivity implements ExampleAdapter.ExampleAdapterListener {

    private RecyclerView recyclerView;
    /**
     * This request code is matched in onRequestPermissionsResult. The call-permission requests use
     * 1 instead, which that method does not match.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Every phone row read from the provider, one entry per number, so a contact with three
     * numbers appears three times.
     */
    ArrayList<Contacts> allContact = new ArrayList<Contacts>();
    /**
     * allContact cut down to the first entry for each phone number, kept in the provider's name
     * order.
     */
    ArrayList<Contacts> noRepeat = new ArrayList<Contacts>();
    BottomSheetDialog dailog_addon_item;

    ImageView btn_open_dialer;
    View v, footer_contacts,footer_forms,footer_settings;
    ExampleAdapter adapter;
    EditText txt_contact_search;
    /**
     * Cursor over all phone rows, set in showContacts before the background load starts.
     */
    Cursor phones;

    ImageView img_footer_contact,img_footer_forms,img_footer_settings;
    TextView lbl_footer_call,lbl_footer_forms,lbl_footer_settings;
    Dialog dialog_confirmation_select_country_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_home_recyclerview);
        // mContext must be set before Body, because Footer passes it to the tinting helper.
        mContext = this;
        recyclerView = findViewById(R.id.lstContacts);

        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip relayout
        // of the list view itself on updates.
        recyclerView.setHasFixedSize(true);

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

        // Body runs last because it attaches listeners to the views looked up above; calling it
        // earlier would hit null fields.
        Body();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags must be true to retry a pending call. INSTANT_CALL_DAIL_PAD is cleared first
        // so the retry happens once per time the flag is set, even if this activity resumes again.
        if(WebService.EXCUTE_INSTANT_CALL_DAIL_PAD &&WebService.INSTANT_CALL_DAIL_PAD){
            WebService.INSTANT_CALL_DAIL_PAD = false;
            if(WebService.HOME_CONTACTS!=null){
                // Re-runs the dial logic with the contact parked by onContactsSelected; if a
                // country code is now stored, the local-number branch builds and places the call.
                onContactsSelected(WebService.HOME_CONTACTS);
            }
        }
        // A contact stays stored only for the trip to the country screen that it opened.
        WebService.HOME_CONTACTS = null;
        // An existing adapter already holds the list, so it only needs a rebind;
        // notifyDataSetChanged redraws every row.
        if(adapter!=null){
            adapter.notifyItemChanged(0,WebService.selectUsers.size());
            adapter.notifyDataSetChanged();
        }else{
            // A non-empty static list from an earlier load is shown directly, which avoids
            // rereading the provider on each resume.
            if(WebService.selectUsers.size()>0){
                adapter = new ExampleAdapter(this, WebService.selectUsers, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else{
                // With an empty list the contacts are loaded, unless EXCUTE_BACKGROUND is set, in
                // which case only an alert with the list size appears.
                if(!WebService.EXCUTE_BACKGROUND) {
                    showContacts();
                }else{
                    ah.alert("HERE"+WebService.selectUsers.size());
                }
            }
        }
    }

    /**
     * Rebinds this instance to an activity and context given by the caller, with a new
     * Alert_Helper. It then shows the list the way onResume does, except that a first adapter is
     * built on a freshly inflated copy of the screen layout, whose RecyclerView replaces the
     * recyclerView field.
     */
    public void set_data(Activity act, Context mContext){
        this.act = act;
        this.mContext= mContext;
        ah = new Alert_Helper(mContext);

        if(adapter!=null){
            adapter.notifyItemChanged(0,WebService.selectUsers.size());
            adapter.notifyDataSetChanged();
        }else{
            if(WebService.selectUsers.size()>0){

                v= LayoutInflater.from(mContext).inflate(R.layout.screen_home_recyclerview, null);
                recyclerView =v.findViewById(R.id.lstContacts);

                layoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                try {
                    // This constructor also receives the RecyclerView, and notify_data passes list
                    // and view again; an exception anywhere in this setup is only logged under
                    // TAG.
                    adapter = new ExampleAdapter(this, WebService.selectUsers, this, recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                    adapter.notifyItemRangeChanged(0, WebService.selectUsers.size());
                    adapter.notify_data(WebService.selectUsers, recyclerView);

                    ah.alert("CALL TRY"+WebService.selectUsers.size());
                } catch (Exception ex) {
                    Log.d("TAG", "" + ex.getMessage());
                }
            }else{
                if(!WebService.EXCUTE_BACKGROUND) {
                    showContacts();
                }else{
                    ah.alert("HERE"+WebService.selectUsers.size());
                }
            }
        }
    }

    public void add_on_item_dialog(){
    }

    /**
     * Wires screen interactions: the footer first, then the dialer button and the search box.
     */
    public void Body(){
        Footer();

        btn_open_dialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebService.SHOW_CONTACT_VIEW = false;
                Intent intent = new Intent(mContext, Screen_Dialer.class);
                // FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition(0, 0) makes
                // the switch to the dialer appear instant.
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
                // Filtering runs after each edit with the whole current text, so deleting
                // characters widens the result again.
                filter(s.toString());
            }
        });
    }

    /**
     * Always filters the full WebService.selectUsers list, not the adapter's current rows, by
     * case-insensitive substring of the name; for example "an" keeps "Ann" and "Dane". Empty text
     * matches every name, since contains("") is true, which restores the full list. Without an
     * adapter nothing happens.
     */
    private void filter(String text) {
        ArrayList<Contacts> filteredList = new ArrayList<>();
        for (Contacts item : WebService.selectUsers) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        if (adapter != null) {
            adapter.filterList(filteredList);
        }
    }

    /**
     * Marks the contacts tab as current with the first tint color and draws the forms and settings
     * tabs in the second. It then hooks those two tabs to their screens; footer_contacts gets no
     * listener here since this screen is the contacts tab.
     */
    public void Footer(){
        //1CONTACTS
        int color = Color.parseColor("#FCCD0D");
        img_footer_contact.setBackground(null);
        img_footer_contact.setBackground(bh.getTintedDrawable(mContext,bh.bitmap_from_drawable(R.drawable.ic_footer_contacts),color));
        lbl_footer_call.setTextColor(color);

        //2FORMS
        color = Color.parseColor("#FFFFFF");
        img_footer_forms.setBackground(null);
        img_footer_forms.setBackground(bh.getTintedDrawable(mContext,bh.bitmap_from_drawable(R.drawable.ic_footer_forms),color));
        lbl_footer_forms.setTextColor(color);

        //3SETTINGS
        img_footer_settings.setBackground(null);
        img_footer_settings.setBackground(bh.getTintedDrawable(mContext,bh.bitmap_from_drawable(R.drawable.ic_footer_settings),color));
        lbl_footer_settings.setTextColor(color);

        footer_forms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Screen_Forms.class);
                startActivity(intent);
                // overridePendingTransition(0, 0) suppresses the transition animation, as with the
                // settings tab below.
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
     * Loads contacts only with READ_CONTACTS granted. Otherwise it asks and returns, and
     * onRequestPermissionsResult calls this method again after a grant.
     */
    private void showContacts() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            //After this point you wait for callback in onRequestPermissionsResult(int, String[], int[]) overriden method
        } else {
            // Android version is lesser than 6.0 or the permission is already granted.
            phones =  getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            // The load runs on an AsyncTask so the provider queries stay off the UI thread; the
            // task's onPostExecute binds the result.
            new LoadContact_Multiple().execute();
        }
    }

    /**
     * Same reading and de-duplication as LoadContact_Multiple.doInBackground, but on the calling
     * thread and without the contact-limit option. The result stays in noRepeat,
     * WebService.selectUsers is left untouched, and only the two sizes are logged on the UI
     * thread.
     */
    public void fetchContacts() {
        allContact.clear();
        noRepeat.clear();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        String _ID = ContactsContract.Contacts._ID;
        String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
        String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

        String PhoneCONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

        StringBuffer output;
        ContentResolver contentResolver = getContentResolver();

        Cursor cursor = contentResolver.query(uri, null, null, null, DISPLAY_NAME + " ASC");

        // Rows come in ascending display-name order, so the entry kept for a shared number later
        // belongs to the alphabetically first contact.
        while (cursor.moveToNext()) {

            output = new StringBuffer();

            String contact_id = cursor.getString(cursor.getColumnIndex(_ID));
            String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));

            // HAS_PHONE_NUMBER is read as text and parsed; contacts with 0 are skipped, so only
            // contacts with numbers get a phone query.
            if (Integer.parseInt(cursor.getString(cursor.getColumnIndex( HAS_PHONE_NUMBER ))) > 0) {
// READ NUMBER
                output.append("\n First Name:" + name);

// READ PHONE NUMBERS
                Cursor phoneCursor = contentResolver.query(phoneUri, null, PhoneCONTACT_ID + " = ?",
                        new String[] { contact_id }, null);

                while (phoneCursor.moveToNext()) {
                    // Strips parentheses, whitespace and hyphens so one number stored with
                    // different formatting compares equal: "(020) 555-0100" becomes "0205550100".
                    String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)).replaceAll("[()\\s-]+", "");
                    output.append("\n Phone number:" + phoneNumber);

                    Contacts model = new Contacts();
                    model.setContactId(contact_id);
                    model.setName(name);
                    model.setPhone(phoneNumber);
                    model.setPhoneDisplay(phoneNumber);
                    allContact.add(model);
                }
                // Each per-contact cursor is closed inside the loop, so open cursors do not pile
                // up over many contacts.
                phoneCursor.close();
            }
            output.append("\n");
        }
        cursor.close();

        // Keep only the first entry for each phone number
        for (Contacts curVal : allContact) {
            // Each entry is checked against every kept one, so the pass is quadratic: 500 numbers
            // take up to 124,750 comparisons. An entry is dropped if its phone matches a kept one
            // or equals() reports a match; two contacts sharing 0205550100 leave only the first in
            // name order.
            boolean exists = false;
            Iterator<Contacts> iterator1 = noRepeat.iterator();

            while(iterator1.hasNext()){
                Contacts contact = iterator1.next();
                if(contact.getPhone().equals(curVal.getPhone())
                        || contact.equals(curVal))
                {
                    exists=true;
                    break;
                }
            }
            if(!exists)
                noRepeat.add(curVal);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("SIZE:", "SIZE:"+allContact.size()+"@@"+noRepeat.size());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the contacts request is handled. On a grant the load starts through showContacts;
        // on denial a toast explains and the list stays empty.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContacts();
            } else {
                Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the country selection screen. onContactsSelected parks the contact in
     * WebService.HOME_CONTACTS before calling this so onResume can retry; onCallClick and
     * onContactsSelected1 do not.
     */
    public void select_country_code_confirmation(){
        intent = new Intent(mContext, Screen_Select_Country.class);
        startActivity(intent);
    }

    /**
     * Dials the entry at a position in WebService.selectUsers. International numbers keep their
     * own code: "+49170" becomes prefix + "00" + "49170" + suffix, and "0049170" becomes prefix +
     * "0049170" + suffix. Other numbers get "00" plus the stored country code in front, unchanged:
     * country code 44 and "0205550100" give prefix + "0044" + "0205550100" + suffix.
     */
    public void onCallClick(int contactsPosition) {
        String Service_Number="";
        String CCODE="";

        if(WebService.selectUsers.get(contactsPosition).getPhone().startsWith("00") || WebService.selectUsers.get(contactsPosition).getPhone().startsWith("+")){

            if(!WebService.selectUsers.get(contactsPosition).getPhone().startsWith("+")){
                Service_Number = "";
            }else{
                Service_Number = "00";
            }
            Service_Number = WebService.user_prefix
                    +Service_Number
                    +chk_plus(WebService.selectUsers.get(contactsPosition).getPhone())
                    +WebService.user_sufix;

            // Without CALL_PHONE no call is placed. The permission is requested with code 1, so
            // after a grant the user has to select the entry again.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL,
                        Uri.fromParts("tel", Service_Number, null)));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},1);
                }
            }
        }else{
            mydb.GET_LOGIN_USER_DETAILS();
            if (!sh.check_blank_data(WebService.user_country_code)) {
                if(!WebService.selectUsers.get(contactsPosition).getPhone().startsWith("+")){
                    CCODE = "00";
                }else{
                    CCODE = "00";
                }

                CCODE += WebService.user_country_code;
                Service_Number = WebService.user_prefix +
                        CCODE+
                        WebService.selectUsers.get(contactsPosition).getPhone()+
                        WebService.user_sufix;
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.fromParts("tel", Service_Number, null)));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},1);
                    }
                }
            }else{
                // Unlike onContactsSelected, the entry is not stored in HOME_CONTACTS here, so no
                // call is retried on return.
                select_country_code_confirmation();
            }
        }
    }

    @Override
    public void onContactsSelected(Contacts contacts) {
        String Service_Number="";
        String CCODE="";

        String PHONE_NO = contacts.getPhone();
        String NAME = contacts.getName();
        String final_ph = PHONE_NO.replaceAll("[()\\s-]+","");

        if(final_ph.startsWith("00") || final_ph.startsWith("+")){
            Log.d("TAGAELSE:", final_ph + "@" + NAME);

            // A leading + is turned into the 00 international prefix, so "+49170" gives "0049170";
            // a number already starting with 00 is used as is.
            if(final_ph.startsWith("+")){
                Service_Number = chk_plus(final_ph);
                Service_Number = "00"+Service_Number;
            }else{
                Service_Number = final_ph;
            }
            Service_Number = WebService.user_prefix
                    +Service_Number
                    +WebService.user_sufix;

            Log.d("SAVENOELSE", Service_Number + "@" + NAME);

            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL,
                        Uri.fromParts("tel", Service_Number, null)));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        }else{
            mydb.GET_LOGIN_USER_DETAILS();
            if (!sh.check_blank_data(WebService.user_country_code)) {
                Log.d("TAGAIF:", final_ph + "@" + WebService.user_country_code + "@" + NAME);

                // final_ph cannot start with + in this branch, so chk_plus returns it unchanged.
                final_ph = chk_plus(final_ph);
                CCODE = "00"+WebService.user_country_code;
                Service_Number = WebService.user_prefix+
                        CCODE+
                        final_ph+
                        WebService.user_sufix;

                Log.d("SAVENO", Service_Number + "@" + NAME);

                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.fromParts("tel", Service_Number, null)));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},1);
                    }
                }
            }else{
                // Parking the contact lets onResume redial it once the call flags are set after
                // the country screen.
                WebService.HOME_CONTACTS = contacts;
                select_country_code_confirmation();
            }
        }
    }

    /**
     * Builds the same kind of number as onContactsSelected but without stripping formatting. It
     * shows the result with the name and display number in an alert instead of dialing, and the
     * IF/ELSE text tells which branch produced it. Here "+" numbers get "00" in CCODE and lose the
     * +, while "00" numbers are used with an empty CCODE.
     */
    public void onContactsSelected1(Contacts contacts) {
        String Service_Number="";
        String PHONE_NO = ""+contacts.getPhone();
        String final_ph = PHONE_NO;
        String CCODE="";

        if(final_ph.startsWith("00") || final_ph.startsWith("+")){
            if(final_ph.startsWith("+")){
                CCODE = "00";
                final_ph = chk_plus(final_ph);
            }
            Service_Number = WebService.user_prefix+
                    CCODE+
                    final_ph+
                    WebService.user_sufix;
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                ah.Show_Alert_Dialog("ELSE:" + contacts.getName() + "\n" + Service_Number + "\n" + contacts.getPhoneDisplay());
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},1);
                }
            }
        }else{
            mydb.GET_LOGIN_USER_DETAILS();
            if (!sh.check_blank_data(WebService.user_country_code)) {
                if(final_ph.startsWith("+")){
                    CCODE = "00";
                }
                CCODE = "00"+WebService.user_country_code;
                Service_Number = WebService.user_prefix+
                        CCODE+
                        final_ph+
                        WebService.user_sufix;

                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    ah.Show_Alert_Dialog("IF:" + contacts.getName() + "\n" + Service_Number + "\n" + contacts.getPhoneDisplay());
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},1);
                    }
                }
            }else{
                select_country_code_confirmation();
            }
        }
    }

    /**
     * Drops one leading +, so "+49170" gives "49170"; anything else, including "0049170", comes
     * back unchanged. A null argument throws NullPointerException at startsWith.
     */
    public String chk_plus(String og_no){
        String str = ""+og_no;
        if(og_no.startsWith("+")){
            str = og_no.substring(1);
        }
        Log.d("OSTR:", og_no+"@"+str);
        return str;
    }

    /**
     * Background loader started by showContacts. onPreExecute shows the progress dialog on the UI
     * thread, and doInBackground reads and de-duplicates contacts on a worker thread and publishes
     * a copy to WebService.selectUsers. onPostExecute then closes the dialog and binds a new
     * adapter on the UI thread.
     */
    class LoadContact_Multiple extends AsyncTask<Void, Void, Void> {
        String tmp_no;
        int count = 0;
        /**
         * With excute_limit false, as set here, limit is never consulted and every contact is
         * read.
         */
        int limit = 20;
        boolean excute_limit = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog(true);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Both lists are cleared first so a repeated load does not keep entries from a
            // previous run.
            allContact.clear();
            noRepeat.clear();
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
            String _ID = ContactsContract.Contacts._ID;
            String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
            String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

            String PhoneCONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
            String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

            StringBuffer output;
            ContentResolver contentResolver = getContentResolver();

            Cursor cursor = contentResolver.query(uri, null, null, null, DISPLAY_NAME + " ASC");

            while (cursor.moveToNext()) {
                output = new StringBuffer();

                String contact_id = cursor.getString(cursor.getColumnIndex(_ID));
                String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));

                // Only contacts flagged with a phone number are queried further; each of their
                // phone rows becomes its own entry sharing contact_id and name.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex( HAS_PHONE_NUMBER ))) > 0) {
            // READ NUMBER
                    output.append("\n First Name:" + name);

            // READ PHONE NUMBERS
                    Cursor phoneCursor = contentResolver.query(phoneUri, null, PhoneCONTACT_ID + " = ?",
                            new String[] { contact_id }, null);

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)).replaceAll("[()\\s-]+", "");
                        output.append("\n Phone number:" + phoneNumber);

                        Contacts model = new Contacts();
                        model.setContactId(contact_id);
                        model.setName(name);
                        model.setPhone(phoneNumber);
                        model.setPhoneDisplay(phoneNumber);
                        allContact.add(model);
                        Log.d("MULTAG", phoneNumber+"@"+name);
                    }
                    phoneCursor.close();
                }

                output.append("\n");

                // When enabled, count tracks contact rows, not numbers: with limit 20 the loop
                // stops after the 20th contact, however many numbers each had.
                if(excute_limit){
                    count ++;
                    if(count>=limit){
                        break;
                    }
                }
            }
            cursor.close();

            // Keep only the first entry for each phone number
            for (Contacts currentContact : allContact) {
                // Same first-wins rule as in fetchContacts; order follows the name-sorted cursor.
                boolean exists = false;
                Iterator<Contacts> iterator1 = noRepeat.iterator();

                while(iterator1.hasNext()){
                    Contacts contact = iterator1.next();
                    if(contact.getPhone().equals(currentContact.getPhone()) ||
                            contact.equals(currentContact))
                    {
                        exists=true;
                        break;
                    }
                }
                if(!exists)
                    noRepeat.add(currentContact);
            }
            // WebService.selectUsers gets a copy of noRepeat, so a later run or fetchContacts in
            // this activity, clearing noRepeat, leaves the shown list as it is. The list is filled
            // on the background thread and handed to a new adapter only in onPostExecute.
            WebService.selectUsers = new ArrayList<>(noRepeat);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ah.Close_Custom_Progress_Dialog();
            // The adapter is rebuilt rather than updated, so search text typed during the load is
            // not applied to the new rows until the next edit.
            adapter = new ExampleAdapter(Screen_Home_Recyclerview_CP.this, WebService.selectUsers, Screen_Home_Recyclerview_CP.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Single-number loader that adds one entry per contact, holding only its first phone row,
     * straight to WebService.selectUsers. The list is not cleared, so each run appends to what is
     * already there. A contact whose phone query returns no row is still added, with no phone set,
     * and onPostExecute binds the list like LoadContact_Multiple.
     */
    class LoadContact extends AsyncTask<Void, Void, Void> {
        String tmp_no;
        int count = 0;
        int limit = 20;
        boolean excute_limit = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            // The getCount guard skips the loop when the provider has no contacts; the cursor is
            // closed either way.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    if (Integer.parseInt(cur.getString(
                            cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Contacts obj = new Contacts();
                        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        // These logs show the name columns, including the alternative name and its
                        // source; nothing else reads those two columns.
                        Log.d("TAG1", "" + cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                        Log.d("TAG2", "" + cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                        Log.d("TAG3", "" + cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE)));
                        Log.d("TAG4", "" + cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_SOURCE)));

                        obj.setContactId(id);
                        obj.setName(name);
                        Cursor pCur = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        // moveToNext is called once, so further numbers of the same contact are
                        // ignored.
                        if (pCur.moveToNext()) {
                            String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneNo = phoneNo.replaceAll("[()\\s-]+","");
                            Log.d("TAG5", pCur.getCount()+"#"+phoneNo+"@"+name);

                            obj.setPhone(phoneNo);
                        }
                        pCur.close();
                        WebService.selectUsers.add(obj);
                    }

                    if(excute_limit){
                        count++;
                        if(count>=limit){
                            break;
                        }
                    }
                }
            }
            cur.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ah.Close_Custom_Progress_Dialog();
            adapter = new ExampleAdapter(Screen_Home_Recyclerview_CP.this,WebService.selectUsers,Screen_Home_Recyclerview_CP.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
