/*
 * Shows the device's contacts that have a phone number as a list of rows, each with initials,
 * name, number and a dial button, plus footer links to other screens. onCreate binds the views and
 * calls Body. If READ_CONTACTS is granted, Body starts LoadContact when the shared
 * WebService.contactsInfoList is empty, or renders that list directly when it already holds
 * entries. If the permission is missing, Body requests it, and onRequestPermissionsResult starts
 * the load once it is granted. LoadContact fills the static list on a background thread, and
 * set_data then inflates one row per entry on the UI thread.
 */
package com.zennerio.prepost;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennerio.prepost.utils.WebService;

import static android.Manifest.permission.READ_CONTACTS;

public class Screen_Home extends MasterBaseAppCompatActivity {
    Context mContext;
    LinearLayout listView;
    ImageView btn_open_dialer;
    View footer_contacts, footer_forms, footer_settings;
    ImageView img_footer_contact, img_footer_forms, img_footer_settings;
    TextView lbl_footer_call, lbl_footer_forms, lbl_footer_settings;
    View permission_not_granted_block;

    Button btn_grant_permssion;
    /**
     * Holds the most recently inflated row; set_data reassigns it on every loop pass.
     */
    View itemView = null;
    /**
     * Two request codes exist, but onRequestPermissionsResult has a case only for
     * RequestPermissionCode (7); a result arriving with code 1 matches no case and does nothing.
     */
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    public static final int RequestPermissionCode = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view lookup must finish before Body runs, because Body and footer attach listeners
        // to these fields. The permission block and grant button both start hidden.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_home);
        mContext = this;
        listView = findViewById(R.id.lstContacts);

        permission_not_granted_block = findViewById(R.id.permission_not_granted_block);
        permission_not_granted_block.setVisibility(View.GONE);

        btn_grant_permssion = findViewById(R.id.btn_grant_permssion);
        btn_grant_permssion.setVisibility(View.GONE);

        btn_open_dialer = findViewById(R.id.btn_open_dialer);
        footer_contacts = findViewById(R.id.footer_contacts);
        footer_forms = findViewById(R.id.footer_forms);
        footer_settings = findViewById(R.id.footer_settings);

        img_footer_contact = findViewById(R.id.img_footer_contact);
        img_footer_forms = findViewById(R.id.img_footer_forms);
        img_footer_settings = findViewById(R.id.img_footer_settings);

        lbl_footer_call = findViewById(R.id.lbl_footer_call);
        lbl_footer_forms = findViewById(R.id.lbl_footer_forms);
        lbl_footer_settings = findViewById(R.id.lbl_footer_settings);
        Body();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background query, so rows are
     * built only after the shared list is filled.
     */
    class LoadContact extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The null projection returns all columns, and sorting by DISPLAY_NAME ascending fixes
            // the order in which rows later appear.
            Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // HAS_PHONE_NUMBER is read as a string and parsed, so a value of "0" skips the
                    // contact entirely.
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                    if (hasPhoneNumber > 0) {
                        ContactsInfo contactsInfo = new ContactsInfo();
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String displayname = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.d("TAG1", ""+cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                        Log.d("TAG2", ""+cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY)));
                        Log.d("TAG3", ""+cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE)));
                        Log.d("TAG4", ""+cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_SOURCE)));
                        contactsInfo.setContactId(contactId);
                        contactsInfo.setDisplayName(displayname);

                        // This runs a second query for each contact, over its phone data rows.
                        // Only the first row is read, so a contact with several numbers keeps one,
                        // and a contact with no row keeps no number.
                        Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                        if (phoneCursor.moveToNext()) {
                            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Strips parentheses, whitespace and hyphens: "(555) 123-4567" becomes
                            // "5551234567", while "+" and dots are kept.
                            phoneNumber = phoneNumber.replaceAll("[()\\s-]+", "");
                            contactsInfo.setPhoneNumber(phoneNumber);
                        }
                        phoneCursor.close();
                        // Appends to the static list shared with set_data; nothing here clears it
                        // first, so entries accumulate across loads.
                        WebService.contactsInfoList.add(contactsInfo);
                    }
                }
            }

            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ah.Close_Custom_Progress_Dialog();
            // Renders every loaded entry, from index 0 up to the list size.
            set_data(0, WebService.contactsInfoList.size());
            ah.alert("SIZE:" + WebService.contactsInfoList.size());
        }
    }


    private void getContacts() {
        LoadContact loadContact = new LoadContact();
        loadContact.execute();
    }


    /**
     * Body decides between loading, rendering cached data, or requesting permission, then wires
     * the dial button and footer in every branch.
     */
    public void Body() {
        if (CheckingPermissionIsEnabledOrNot()) {
            if (WebService.contactsInfoList.size() == 0) {
                getContacts();
                permission_not_granted_block.setVisibility(View.GONE);
            } else {
                set_data(0, WebService.contactsInfoList.size());
            }
        } else {
            RequestMultiplePermission();
            permission_not_granted_block.setVisibility(View.VISIBLE);
            permission_not_granted_block.setVisibility(View.GONE);
        }
        // ACTION_DIAL opens an empty dial pad for the user to type into; it places no call itself.
        btn_open_dialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                startActivity(dialIntent);
            }
        });
        footer();

    }


    /**
     * Attaches click handlers to the footer entries; the forms and settings entries start their
     * screens with a zero transition animation.
     */
    public void footer() {
        btn_grant_permssion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        footer_forms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Screen_Forms.class);
                startActivity(intent);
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
     * On API 23 and above, when the permission is missing, this shows an explanation dialog if the
     * system says a rationale is due, and otherwise requests directly. When the permission is
     * already held, or on older releases where it is granted at install, it loads contacts
     * straight away.
     */
    public void requestContactPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if permission is already available.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // permission has not been granted.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Read contacts access needed");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Please enable access to contacts.");
                    // The request fires in onDismiss, so it is made however the dialog closes, by
                    // the OK button or by back.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new
                                            String[]{Manifest.permission.READ_CONTACTS},
                                    PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                            PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            } else {
                getContacts();
            }
        } else {
            getContacts();
        }
    }


    /**
     * Uses RequestPermissionCode so the answer is routed to the matching case in
     * onRequestPermissionsResult.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(Screen_Home.this, new String[]{READ_CONTACTS}, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:

                // grantResults is empty when the request is interrupted. Only index 0 is read,
                // since a single permission was requested.
                if (grantResults.length > 0) {
                    boolean read_contacts_granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (read_contacts_granted) {

                        permission_not_granted_block.setVisibility(View.GONE);
                        getContacts();

                    } else {

                        ah.alert("Permission Denied");
                        permission_not_granted_block.setVisibility(View.VISIBLE);
                        permission_not_granted_block.setVisibility(View.GONE);

                    }
                }

                break;
        }
    }

    /**
     * Reads the grant state at call time, so Body sees a permission the user changed in system
     * settings since the last visit.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_CONTACTS);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Modal info dialog with a single Close button; set_data's catch reports its failure through
     * it.
     */
    public void Show_Alert_Dialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Info");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("Close", null);
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Shows msg as a long-duration toast using the activity context.
     */
    public void alert(String msg) {
        int duration = Toast.LENGTH_LONG;
        Toast.makeText(mContext, msg, duration).show();
    }


    /**
     * Appends rows for indices from (inclusive) to to (exclusive) onto the LinearLayout without
     * removing existing children. With from=0, to=3 and a list of 3, rows 0, 1 and 2 are added,
     * and the bottom margin is set after the third.
     */
    public void set_data(int from, int to) {
        try {
            while (from < to) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.contact_info_item_view, null);
                // Each row is tagged with "lst_sample_block_" plus its contact id, for example
                // "lst_sample_block_42".
                itemView.setTag("lst_sample_block_" + WebService.contactsInfoList.get(from).getContactId());
                View img_call = itemView.findViewById(R.id.img_call);
                TextView my_letter = itemView.findViewById(R.id.my_letter);
                TextView displayName = itemView.findViewById(R.id.displayName);
                TextView phoneNumber = itemView.findViewById(R.id.phoneNumber);
                // Declared final so the click listener below can capture this entry.
                final ContactsInfo sample = WebService.contactsInfoList.get(from);
                // Initials come from splitting on runs of spaces: "john smith" gives "JS" and
                // "Madonna" gives "M". A blank name makes charAt(0) throw. That exception lands in
                // the catch below and stops the remaining rows.
                String[] name = sample.getDisplayName().trim().split(" +");
                System.out.print("LENGTH:" + name.length);
                // Initials: first letters of the first two words, or of the only word
                String letter;
                if (name.length > 1) {
                    letter = "" + name[0].toUpperCase().charAt(0);
                    letter += name[1].toUpperCase().charAt(0);
                } else {
                    letter = "" + name[0].toUpperCase().charAt(0);
                }

                my_letter.setText(letter);
                displayName.setText(sample.getDisplayName());
                phoneNumber.setText(sample.getPhoneNumber());

                img_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dial string joins user_prefix, the stored number and user_sufix.
                        // ACTION_DIAL pre-fills the dialer with it, and the user still has to
                        // press call.
                        String full_number = WebService.user_prefix + sample.getPhoneNumber () + WebService.user_sufix;
                        Intent call = new Intent(Intent.ACTION_DIAL,
                                Uri.fromParts("tel", full_number, null));
                        startActivity(call);
                    }
                });


                listView.addView(itemView);

                from += 1;
                // The margin is applied only when the loop reaches the end of the whole list, so a
                // partial range ending earlier leaves it unchanged.
                if (from == WebService.contactsInfoList.size()) {
                    // Converts 72 dp to pixels with the system display density; a density of 2.0
                    // gives 144 px.
                    int bottomMargin = (int) (72 * Resources.getSystem().getDisplayMetrics().density);
                    setBottomMargin(listView, bottomMargin);
                }
            }
        } catch (Exception e) {
            // Rows added before the failure stay in the layout, and the exception message is shown
            // in a dialog.
            Show_Alert_Dialog("CATCH SET VIEW:" + e.getMessage());
        }

    }

    /**
     * Changes only the bottom margin, and only when the view's layout params support margins;
     * otherwise it does nothing. requestLayout makes the new margin take effect.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }
}
