/*
 * Reads the device's contacts off the main thread through BackgroundTask and publishes a
 * de-duplicated list to WebService.selectUsers. Each phone number of each contact becomes its own
 * Contacts entry, with brackets, spaces and dashes stripped. Entries whose number already appeared
 * are then dropped, keeping the first in display-name order. WebService.EXCUTE_BACKGROUND is true
 * from the start of the scan until onPostExecute, so other code can tell a scan is running. The
 * two lists are fields reused by every run and cleared at its start.
 */
package com.zennerio.prepost;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.basic.appbasiclibs.utils.Alert_Helper;
import com.zennerio.prepost.model.Contacts;
import com.zennerio.prepost.utils.WebService;

import java.util.ArrayList;
import java.util.Iterator;

public class LongRunningTask extends MasterBaseActivity {
    Activity act ; // your activity
    Context ctx ;


    Alert_Helper ah = null;
    /**
     * allContact gets every number found; noRepeat keeps the first entry for each number.
     */
    ArrayList<Contacts> allContact = new ArrayList<Contacts>();
    ArrayList<Contacts> noRepeat = new ArrayList<Contacts>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init your activity
        mContext = LongRunningTask.this;
    }

    /**
     * The context's content resolver is queried directly, so READ_CONTACTS must already be
     * granted.
     */
    public void background(Activity act,Context ctx) {
        this.act = act;
        this.ctx = ctx;
        ah = new Alert_Helper(ctx);
        new BackgroundTask(act) {

            // With excute_limit false, every contact is read; if set to true, the scan stops after
            // 20 contacts, counting contacts and not numbers.
            int count=0,limit=20;
            boolean excute_limit = false;



            @Override
            public void doInBackground() {

                allContact.clear();
                noRepeat.clear();

                WebService.EXCUTE_BACKGROUND =  true;

                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                Uri uriPhone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                Uri uriEmail = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                // Collects a text listing of names and numbers as the scan runs.
                StringBuffer output = new StringBuffer();
                ContentResolver contentResolver = ctx.getContentResolver();

                Cursor cursor = contentResolver.query(uri, null, null,null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                while (cursor.moveToNext())
                {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    // The provider stores this flag as a number, so it is parsed; contacts without
                    // a number add only a newline to output.
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0)
                    {
                        output.append("\n First Name:" + name);
                        Cursor phoneCursor =  contentResolver.query(uriPhone, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                        while (phoneCursor.moveToNext()) {
                            String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Example: "(555) 123-4567" becomes "5551234567", and "+1 555-0100"
                            // becomes "+15550100", since "+" is kept.
                            number = number.replaceAll("[()\\s-]+", "");
                            output.append("\n Phone number:" + number);

                            Contacts tmp_contact = new Contacts();
                            tmp_contact.setContactId(id);
                            tmp_contact.setName(name);
                            tmp_contact.setPhone(number);
                            tmp_contact.setPhoneDisplay(number);

                            allContact.add(tmp_contact);
                            Log.d("MULTAG",number+"@"+name);
                        }
                        phoneCursor.close();

                      }
                    output.append("\n");

                    if(excute_limit) {
                        count++;
                        if (count >= limit)
                            break;
                    }

                }
                cursor.close();


                // drop entries whose phone number is already listed
                for (Contacts item : allContact) {

                    // Each entry is compared with every kept entry, so the cost grows with the
                    // square of the count; the same number saved under two contacts keeps only the
                    // first contact.
                    boolean duplicate = false;
                    for (Contacts no : noRepeat) {
                        if (no.getPhone().equals(item.getPhone()) || no.equals(item)) {
                            duplicate = true;
                            break;
                        }
                    }
                    if (!duplicate ) {
                        noRepeat.add(item);
                    }
                }



                // The shared list is replaced only after de-duplication completes, by a copy, so a
                // later scan's clear() never empties the list already published.
                WebService.selectUsers = new ArrayList<Contacts>(noRepeat);
                Log.d("TAG","BACKGROUND");


            }

            @Override
            public void onPostExecute() {
                Log.d("TAG","POST");
                // Runs after doInBackground and clears the running flag.
                WebService.EXCUTE_BACKGROUND =  false;
            }

        }.execute();
    }



}
