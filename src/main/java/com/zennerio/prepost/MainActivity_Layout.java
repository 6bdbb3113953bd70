/*
 * Lists the phone's contacts as rows in a LinearLayout and lets the user call a number typed or
 * tapped into a text field. The contacts button clears the list and runs the READ_CONTACTS
 * permission flow. Once access is granted, getContacts reads every contact that has a number, and
 * set_data inflates one row per entry. Tapping a row copies its number into the dial field. The
 * round call button checks CALL_PHONE and then places the call with ACTION_CALL.
 */
package com.zennerio.prepost;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class MainActivity_Layout extends AppCompatActivity {
    Context mContext;
    Button btnGetContacts;
    LinearLayout listView;
    View itemView = null;
    /**
     * Filled by getContacts and emptied only by the contacts button, so each load starts from an
     * empty list.
     */
    ArrayList<ContactsInfo> contactsInfoList = new ArrayList<ContactsInfo>();
    /**
     * Request codes passed to the permission dialogs; onRequestPermissionsResult acts only on the
     * READ_CONTACTS one.
     */
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    public static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    String tmp = "";

    EditText txt_phone_no;
    ImageView btn_call_round;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        mContext = MainActivity_Layout.this;
        btnGetContacts = findViewById(R.id.btnGetContacts);
        listView = findViewById(R.id.lstContacts);
        btnGetContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the data list and its rows before the permission check reloads them.
                contactsInfoList.clear();
                listView.removeAllViews();
                requestContactPermission();
            }
        });


        txt_phone_no = findViewById(R.id.txt_phone_no);
        btn_call_round = findViewById(R.id.btn_call_round);
        btn_call_round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly and needs CALL_PHONE; without it the
                // permission is asked for, and the user taps again once it is granted.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity_Layout.this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
                    return;
                }
                try {
                    // If startActivity throws, the failure is only logged.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + txt_phone_no.getText().toString().trim()));
                    startActivity(callIntent);
                } catch (Exception e) {
                    Log.e("myphone dialer", "Call failed" + e.getMessage());
                }
            }
        });

    }





    /**
     * Only the first phone row of each contact is kept, stripped of brackets, spaces and dashes as
     * elsewhere. A contact flagged with a number but with no phone row is added without one. The
     * whole list is then rendered from index 0.
     */
    private void getContacts() {
        Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null,ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                int hasPhoneNumber = Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                if (hasPhoneNumber > 0) {
                    ContactsInfo contactsInfo = new ContactsInfo();
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    contactsInfo.setContactId(id);
                    contactsInfo.setDisplayName(name);
                    Cursor pCur = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    if (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNo = phoneNo.replaceAll("[()\\s-]+", "");
                        contactsInfo.setPhoneNumber(phoneNo);
                    }
                    pCur.close();
                    contactsInfoList.add(contactsInfo);
                }
            }
        }
        cur.close();

        // Renders every entry, which works because the button click removed all earlier rows
        // first.
        set_data(0,contactsInfoList.size());


    }






    /**
     * Below API 23 permissions are granted at install, so contacts are read at once. When Android
     * asks for a rationale, the dialog explains first and the request is made on dismiss, so OK
     * and back both lead to it. A later grant arrives through onRequestPermissionsResult.
     */
    public void requestContactPermission() {



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Read contacts access needed");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Please enable access to contacts.");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The activity's own requestPermissions exists only from API 23, which
                            // this branch guarantees.
                            requestPermissions(
                                    new String[]
                                            {Manifest.permission.READ_CONTACTS}
                                    , PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            } else {
                getContacts();
            }
        } else {
            getContacts();
        }


    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                // grantResults can be empty when the request is interrupted, and that case is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContacts();
                } else {
                    Toast.makeText(this, "You have disabled a contacts permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * Info dialog with a Close button; set_data uses it to report a failure.
     */
    public void Show_Alert_Dialog(String response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Info");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("Close", null);
        builder.setMessage(response);
        builder.show();
    }

    public void alert(String msg)
    {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
    /**
     * Appends rows for indices start to end - 1, e.g. (0, 3) adds rows 0, 1 and 2. An exception
     * stops the loop, keeps the rows already added and shows the message in a dialog.
     */
    public void set_data(int start,int end)
    {
        try {

                for (int count = start; count < end; count++) {
                    // With a null root, the layout params of the XML root are not applied, so
                    // addView uses LinearLayout's defaults.
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.contact_info,null);
                    // Tags each row with its contact id so it can be found later with
                    // findViewWithTag.
                    itemView.setTag("lst_sample_block_" + contactsInfoList.get(count).getContactId());
                    View layout_call_tap_block = itemView.findViewById(R.id.layout_call_tap_block);
                    TextView displayName = itemView.findViewById(R.id.displayName);
                    TextView phoneNumber = itemView.findViewById(R.id.phoneNumber);

                    // Final so the click listener can capture this row's contact.
                    final ContactsInfo tmp_sample = contactsInfoList.get(count);

                    displayName.setText(tmp_sample.getDisplayName());
                    phoneNumber.setText(tmp_sample.getPhoneNumber());

                    // tapping a contact puts its number into the dial field
                    layout_call_tap_block.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txt_phone_no.setText(tmp_sample.getPhoneNumber());
                        }
                    });

                    listView.addView(itemView);

                }

        } catch (Exception e) {
            Show_Alert_Dialog("CATCH SET VIEW:" + e.getMessage());
        }


    }
}
