/*
 * Dial pad and searchable device-contact list in one screen, both leading to an outgoing phone
 * call. onCreate binds the views and then Body wires the header, the keypad, the footer tabs and
 * the search box. onResume picks which panel shows from WebService.SHOW_CONTACT_VIEW, replays a
 * contact parked before a country-code screen, and either refreshes the adapter or starts a
 * background contact load that fills the shared WebService.selectUsers list. A tap on a contact or
 * the call key checks for a stored country code and the CALL_PHONE permission, may show a
 * countdown dialog, and then normalises the number and starts an ACTION_CALL intent. Much state is
 * shared through static WebService fields, and the runningThread flag couples the background load
 * to a polling watcher thread that closes the progress dialog.
 */
package com.zennerio.prepost;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.appbasiclibs.utils.Bitmap_Helper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zennerio.prepost.adapter.ExampleAdapter;
import com.zennerio.prepost.dialpadview.DigitsEditText;
import com.zennerio.prepost.model.Contacts;
import com.zennerio.prepost.utils.WebService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the adapter's selection listener through onContactsSelected and as the digits field's
 * context-menu listener through onTextContextMenuClickListener.
 */
public class Screen_Home_Recyclerview_Test extends MasterBaseActivity implements ExampleAdapter.ExampleAdapterListener, DigitsEditText.OnTextContextMenuClickListener {

    /**
     * Stays null until onResume finds a cached list, the background load finishes, or contacts
     * permission is granted; filter and the watcher check for null before using it.
     */
    ExampleAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Raw rows from the current load, one per phone number per contact; cleared at the start of
     * every load.
     */
    ArrayList<Contacts> allContact = new ArrayList<>();
    /**
     * Deduplicated rows; at the end of a load this same list object becomes
     * WebService.selectUsers, so the next load's clear also empties the shared list.
     */
    ArrayList<Contacts> noRepeat = new ArrayList<Contacts>();
    /**
     * Request code for READ_CONTACTS, matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    Cursor phones;

    View menu_block;
    View linearlayout_0;
    View linearlayout_1;
    ImageView btn_open_dialer;

    View footer_contacts;
    View footer_forms;
    View footer_settings;
    ImageView img_footer_contact;
    ImageView img_footer_forms;
    ImageView img_footer_settings;

    TextView lbl_footer_call;
    TextView lbl_footer_forms;
    TextView lbl_footer_settings;

    Thread contact_load_watcher_thread;
    EditText txt_contact_search;

    Dialog dialog_confirmation_select_country_code;
    Dialog dialog_show_seconds_timer;
    /**
     * Countdown length in seconds; the timers get seconds * 1000, so 4 gives 4000 ms.
     */
    int seconds = 4;

    TextView txt_counter;
    TextView txt_nos_only;
    Button btn_call_now;

    private Screen_Dialer.Callback callback;
    private boolean enableStar = false;
    private boolean enablePound = true;
    private boolean enablePlus = true;
    private boolean cursorVisible = true;
    /**
     * Mirrors the dial-pad text; append, clear and the digits TextWatcher all write it, and the
     * watcher always overwrites it with the full field text.
     */
    private String input = "";

    BottomSheetDialog dailog_addon_item;
    /**
     * True while a contact load is in progress; set just before a LoadContact_Multiple is started
     * and cleared on the UI thread in its onPostExecute, and the watcher thread polls it.
     */
    private boolean runningThread = false;

    //TESTER
    //Global variables
    EditText digits;


    /**
     * Runs on its own thread: once per second it logs the load state, and on the first pass that
     * finds runningThread false it closes the progress dialog if one is showing and leaves the
     * loop. An exception, including an interrupt during the sleep, is printed and the loop goes
     * on.
     */
    public Runnable contact_load_watcher = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            while (true) {
                try {
                    Thread.sleep(1000);//check once per second
                    if (adapter != null) {
                        Log.d("THREAD:", "STATUS:" + runningThread + "@" + adapter.getItemCount() + "*");
                    }
                    Log.d("THREAD:", "STATUS:" + runningThread);
                    // The dialog is closed before the break below, so the pass that sees the load
                    // end also hides the spinner.
                    if (runningThread == false) {//Cancelled
                        if(ah.is_show_Custom_Progress_Dialog()){
                            ah.Close_Custom_Progress_Dialog();
                        }
                    }
                    if (runningThread == false) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout holds both panels, the dial pad and the contact list, plus the footer tabs.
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
        // linearlayout_0 is the dial-pad panel and linearlayout_1 the contact-list panel; the
        // handlers and onResume toggle them so one is VISIBLE while the other is GONE. All lookups
        // must finish before Body runs, because Header, dialer, Footer and clear_data use these
        // fields.
        linearlayout_0 = findViewById(R.id.linearlayout_0);
        linearlayout_1 = findViewById(R.id.linearlayout_1);

        //Main Body
        Body();

    }


    /**
     * menu_block is looked up in every case, but it is hidden and given a back-to-dial-pad
     * listener only when WebService.excute_contact_list_back_dial_pad is set; afterwards
     * clear_data controls its visibility.
     */
    public void Header() {
        //Left Menu
        menu_block = findViewById(R.id.menu_block);

        //view_top_bar
        if (WebService.excute_contact_list_back_dial_pad == true) {
            menu_block.setVisibility(View.INVISIBLE);
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing SHOW_CONTACT_VIEW makes onResume keep the dial pad showing when the
                    // user comes back to this screen.
                    WebService.SHOW_CONTACT_VIEW = false;
                    linearlayout_0.setVisibility(View.VISIBLE);
                    linearlayout_1.setVisibility(View.GONE);
                    clear_data();
                }
            });
        }
    }

    /**
     * A touch on an EditText leaves the keyboard as it is; any other view hides it using the
     * window token of whichever view has focus.
     */
    public void hideKeyboard(View view) {
        if (!(view instanceof EditText)) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Wires the on-screen keypad to the digits field, along with delete, call and the two buttons
     * that switch to the contact list. Header must have run first, since menu_block is used here.
     */
    public void dialer() {

        digits = findViewById(R.id.digits);
        digits.setCursorVisible(cursorVisible);
        // Stops focus on the digits field from raising the system keyboard, so the keypad stays
        // the only input; the call exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) digits.setShowSoftInputOnFocus(false);

        menu_block.setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_1).setOnClickListener(view -> append('1'));
        findViewById(R.id.btn_2).setOnClickListener(view -> append('2'));
        findViewById(R.id.btn_3).setOnClickListener(view -> append('3'));
        findViewById(R.id.btn_4).setOnClickListener(view -> append('4'));
        findViewById(R.id.btn_5).setOnClickListener(view -> append('5'));
        findViewById(R.id.btn_6).setOnClickListener(view -> append('6'));
        findViewById(R.id.btn_7).setOnClickListener(view -> append('7'));
        findViewById(R.id.btn_8).setOnClickListener(view -> append('8'));
        findViewById(R.id.btn_9).setOnClickListener(view -> append('9'));
        findViewById(R.id.btn_0).setOnClickListener(view -> append('0'));

        // A long press on 0 types '+' instead, for international numbers; enablePlus starts true.
        if (enablePlus)
            findViewById(R.id.btn_0).setOnLongClickListener(view -> {
                append('+');
                return true;
            });
        findViewById(R.id.btn_asterisk).setOnClickListener(view -> append('*'));

        findViewById(R.id.btn_hashtag).setOnClickListener(view -> append('#'));


        //delete
        findViewById(R.id.btn_delete).setOnClickListener(view -> poll());
        // A short press on delete removes the character left of the cursor through poll, and a
        // long press empties the field.
        findViewById(R.id.btn_delete).setOnLongClickListener(view -> {
            clear();
            return true;
        });

        // Runs after every change, including the setText calls in insertText and poll: it moves
        // the cursor to the end and copies the field into input. Those callers then set their own
        // cursor position afterwards.
        digits.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                digits.setSelection(s.toString().length());
                input = digits.getText().toString();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        //call
        findViewById(R.id.btn_call).setOnClickListener(view -> {
            // Blank input places no call; onCall_click does the country-code and permission
            // checks.
            if (!sh.check_blank_data(digits.getText().toString())) {
                onCall_click(digits.getText().toString());
            }
        });


        //contact list
        findViewById(R.id.btn_contact_list).setOnClickListener(view -> {
            // Acts only while the contact panel is hidden, so repeated taps do nothing.
            if (linearlayout_1.getVisibility() == View.GONE) {

                //Contact Load Process
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (WebService.selectUsers.size() == 0 && runningThread) {
                            // The watcher is started only while a load is running and the shared
                            // list is still empty; a filled list from an earlier load is reused as
                            // is.
                            runningThread = true;
                            contact_load_watcher_thread = new Thread(contact_load_watcher);
                            contact_load_watcher_thread.start();
                            ah.Show_Custom_Progress_Dialog(true);
                        }
                    }
                });

                // The panels are switched before clear_data, because clear_data sets menu_block
                // from whichever panel is now visible. SHOW_CONTACT_VIEW lets onResume restore the
                // list panel.
                linearlayout_1.setVisibility(View.VISIBLE);
                linearlayout_0.setVisibility(View.GONE);
                clear_data();
                WebService.SHOW_CONTACT_VIEW = true;
            }
        });

        //view_contacts
        if (WebService.excute_view_contacts_on_dial_pad == true) {
            // The second entry into the contact list shows only when
            // WebService.excute_view_contacts_on_dial_pad is set.
            findViewById(R.id.view_contacts_block).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_contacts_block).setVisibility(View.GONE);
        }
        // Same steps as the contact-list button above, for the alternate button.
        findViewById(R.id.btn_view_contacts).setOnClickListener(view -> {
            if (linearlayout_1.getVisibility() == View.GONE) {

                //Contact Load Process
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (WebService.selectUsers.size() == 0 && runningThread) {
                            runningThread = true;
                            contact_load_watcher_thread = new Thread(contact_load_watcher);
                            contact_load_watcher_thread.start();
                            ah.Show_Custom_Progress_Dialog(true);
                        }
                    }
                });

                linearlayout_1.setVisibility(View.VISIBLE);
                linearlayout_0.setVisibility(View.GONE);
                clear_data();
                WebService.SHOW_CONTACT_VIEW = true;
            }
        });

    }


    /**
     * Deletes the character left of the cursor. For example, "123" with the cursor at 3 gives
     * index 2, the field becomes "12" and the cursor goes to 2. With the cursor at 0 the index is
     * -1 and nothing changes.
     */
    private void poll() {
        String current = digits.getText().toString();
        int index = digits.getSelectionStart() - 1;
        StringBuilder mbuilder = new StringBuilder(current);
        if (index >= 0) {
            mbuilder.deleteCharAt(index);
            digits.setText(mbuilder.toString());
            digits.setSelection(index);
        }
    }

    /**
     * Empties both the field and the mirrored input string.
     */
    private void clear() {
        digits.setText("");
        input = "";
    }

    /**
     * Adds the key to input and then inserts it at the cursor; the TextWatcher then resets input
     * to the whole field text.
     */
    private void append(char val) {
        input = input + val;
        insertText(val + "", digits);
    }


    /**
     * Inserts at the cursor of digits and moves the cursor one place to the right, which fits the
     * single characters that append passes. For example, "12" with the cursor at 1 plus "9" gives
     * "192" with the cursor at 2.
     */
    public void insertText(String text, EditText editText) {
        String current = digits.getText().toString();
        int index = digits.getSelectionStart();
        StringBuilder mbuilder = new StringBuilder(current);
        mbuilder.insert(index, text);
        digits.setText(mbuilder.toString());
        digits.setSelection(index + 1);
    }


    /*
     *   Text context menu click listener
     */
    @Override
    public void onTextContextMenuClickListener(int which) {
        // Rebuilds the field by clearing it and sending each character back through append, so
        // text that arrives through the context menu goes through the same path as typed keys.
        String number = digits.getText().toString();
        clear();
        for (int b = 0; b < number.length(); b++) {
            append(number.charAt(b));
        }
    }

    /**
     * With WebService.excute_3_seconds_dialog set, shows a full-screen dialog that cannot be
     * cancelled, with the number and a countdown; the call goes through either when the timer ends
     * or when "call now" is tapped. With the flag off, the call is placed at once. Any exception
     * is swallowed, so a failure here places no call.
     */
    public void display_3_seconds_dialog_list(Contacts contact) {
        try {
            if (WebService.excute_3_seconds_dialog == true) {

                //Clear old data
                dialog_show_seconds_timer = new Dialog(mContext, R.style.HomeDialogCustomTheme);
                dialog_show_seconds_timer.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_show_seconds_timer.setContentView(R.layout.dialog_dialer_code_seconds);
                dialog_show_seconds_timer.setCanceledOnTouchOutside(false);
                dialog_show_seconds_timer.setCancelable(false);//False
                // The dialog window is sized to the full display in pixels.
                int width = mContext.getResources().getDisplayMetrics().widthPixels;
                int height = mContext.getResources().getDisplayMetrics().heightPixels;
                dialog_show_seconds_timer.getWindow().setLayout(width, height);

                //Linking Objects
                txt_counter = dialog_show_seconds_timer.findViewById(R.id.txt_counter);
                txt_nos_only = dialog_show_seconds_timer.findViewById(R.id.txt_nos_only);
                btn_call_now = dialog_show_seconds_timer.findViewById(R.id.btn_call_now);

                //Put Values
                txt_nos_only.setText("" + contact.getPhoneDisplay());
                dialog_show_seconds_timer.show();
                // 4 seconds gives a 4000 ms timer that ticks every 500 ms, so the remaining whole
                // second is shown twice per second.
                CountDownTimer countdown = new MyCount_List(seconds * 1000, 500, contact).start();

                //Close Dailog
                dialog_show_seconds_timer.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog_show_seconds_timer.dismiss();
                    }
                });

                //button call now
                btn_call_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The timer is cancelled before the dialog closes, so onFinish does not
                        // place a second call after this one.
                        countdown.cancel();
                        dialog_show_seconds_timer.dismiss();
                        call_from_list(contact);
                    }
                });

            } else {
                call_from_list(contact);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Countdown tied to one contact: each tick updates txt_counter, and at the end it closes the
     * dialog and calls that contact.
     */
    public class MyCount_List extends CountDownTimer {
        Contacts contact;

        public MyCount_List(long millisInFuture, long countDownInterval, Contacts contact) {
            super(millisInFuture, countDownInterval);
            this.contact = contact;

        }


        @Override
        public void onFinish() {
            try {
                txt_counter.setText("");
                dialog_show_seconds_timer.dismiss();
                call_from_list(contact);
            } catch (Exception ex) {

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // toSeconds truncates, so 3500 ms remaining shows "3 Seconds"; % 60 keeps the
                // value below 60.
                int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                txt_counter.setText(seconds + " Seconds");
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Strips parentheses, whitespace and hyphens from the contact's number. A number that starts
     * with "00" or "+" is taken as international: "+44 123" becomes "+44123" and then "0044123".
     * Any other number gets "00" plus the stored country code in front; with code 44, "0123"
     * becomes "00440123". The result is wrapped in the user's prefix and suffix and dialled with
     * ACTION_CALL.
     */
    public void call_from_list(Contacts contact) {


        String INPUT_NO = contact.getPhone();
        String contact_name = contact.getName();
        String no_only = INPUT_NO.replaceAll("[()\\s-]+", "");

        //Check if no match specific country like below three condtions.
        // 0441232323@+441232323@name
        // 00441232329@0441232323@name
        // 441232323@441232323@name
        if (no_only.startsWith("00") || no_only.startsWith("+")) {
            Log.d("TAGAELSE:", no_only + "@" + contact_name);
            String phone_string = "";
            if (no_only.startsWith("+")) {
                phone_string = "00" + chk_plus(no_only);
            } else {
                phone_string = "" + no_only;
            }
            // WebService.user_prefix and user_sufix go around every dialled string on both
            // branches.
            phone_string = WebService.user_prefix + phone_string + WebService.user_sufix;
            Log.d("SAVENOELSE", phone_string + "@" + contact_name);
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone_string, null));
                startActivity(intent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 1 is not handled in onRequestPermissionsResult, so once
                    // permission is granted the user has to tap again to call.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        } else {
            // When no country code is stored, the contact is parked in WebService.HOME_CONTACTS
            // and the country screen opens; onResume replays it through onContactsSelected only if
            // both instant-call flags are set.
            mydb.GET_LOGIN_USER_DETAILS();
            if (sh.check_blank_data(WebService.user_country_code)) {
                WebService.HOME_CONTACTS = contact;
                select_country_code_confirmation();
            } else {
                String perfixphone_no = "";
                Log.d("TAGAIF:", no_only + "@" + WebService.user_country_code + "@" + contact_name);
                perfixphone_no = chk_plus(no_only);
                perfixphone_no = "00" + WebService.user_country_code + perfixphone_no;

                String phone_string = WebService.user_prefix + perfixphone_no + WebService.user_sufix;
                Log.d("SAVENO", phone_string + "@" + contact_name);
//call
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone_string, null));
                    startActivity(intent);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                }
            }
        }

    }

    /**
     * Dial-pad entry point: a country code must be stored before any call, and the CALL_PHONE
     * permission is checked before the countdown. Unlike the list path, the typed number is not
     * parked, so it is not replayed after the country screen.
     */
    public void onCall_click(String INPUT_NO) {
        mydb.GET_LOGIN_USER_DETAILS();
        //Check If No country code exist,
        if (sh.check_blank_data(WebService.user_country_code)) {
            select_country_code_confirmation();
        } else {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                display_3_seconds_dialog_dialpad(INPUT_NO);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 2 is not handled in onRequestPermissionsResult either.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2);
                }
            }
        }
    }


    /**
     * Dial-pad twin of display_3_seconds_dialog_list: it works on the raw typed string and ends in
     * call_from_dialer. Exceptions are swallowed here too.
     */
    public void display_3_seconds_dialog_dialpad(String dial_tmp_no) {
        try {
            if (WebService.excute_3_seconds_dialog == true) {

                //Clear old data
                dialog_show_seconds_timer = new Dialog(mContext, R.style.HomeDialogCustomTheme);
                dialog_show_seconds_timer.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_show_seconds_timer.setContentView(R.layout.dialog_dialer_code_seconds);
                dialog_show_seconds_timer.setCanceledOnTouchOutside(false);
                dialog_show_seconds_timer.setCancelable(false);//False
                int width = mContext.getResources().getDisplayMetrics().widthPixels;
                int height = mContext.getResources().getDisplayMetrics().heightPixels;
                dialog_show_seconds_timer.getWindow().setLayout(width, height);

                //Linking Objects
                txt_counter = dialog_show_seconds_timer.findViewById(R.id.txt_counter);
                txt_nos_only = dialog_show_seconds_timer.findViewById(R.id.txt_nos_only);
                btn_call_now = dialog_show_seconds_timer.findViewById(R.id.btn_call_now);

                //Put Values
                txt_nos_only.setText("" + dial_tmp_no);
                dialog_show_seconds_timer.show();
                // Same 4000 ms timer with 500 ms ticks as the list version.
                CountDownTimer countdown = new MyCount_Dialer(seconds * 1000, 500, dial_tmp_no).start();

                //Close Dailog
                dialog_show_seconds_timer.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog_show_seconds_timer.dismiss();
                    }
                });

                //button call now
                btn_call_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling first stops MyCount_Dialer.onFinish from dialling a second
                        // time.
                        countdown.cancel();
                        dialog_show_seconds_timer.dismiss();
                        call_from_dialer(dial_tmp_no);
                    }
                });

            } else {
                call_from_dialer(dial_tmp_no);
            }
        } catch (Exception ex) {

        }

    }


    /**
     * Normalises and dials exactly as call_from_list does, but takes a typed string. When the
     * country code is missing it opens the country screen without parking anything.
     */
    public void call_from_dialer(String INPUT_NO) {

        String no_only = INPUT_NO.replaceAll("[()\\s-]+", "");

        //Check if no match specific country like below three condtions.
        // 0441232323@+441232323@name
        // 00441232329@0441232323@name
        // 441232323@441232323@name
        if (no_only.startsWith("00") || no_only.startsWith("+")) {
            Log.d("TAGAELSE:", no_only + "@" + INPUT_NO);
            String phone_string = "";
            if (no_only.startsWith("+")) {
                phone_string = "00" + chk_plus(no_only);
            } else {
                phone_string = "" + no_only;
            }
            phone_string = WebService.user_prefix + phone_string + WebService.user_sufix;
            Log.d("SAVENOELSE", phone_string + "@" + INPUT_NO);
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone_string, null));
                startActivity(intent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        } else {
            mydb.GET_LOGIN_USER_DETAILS();
            if (sh.check_blank_data(WebService.user_country_code)) {
                select_country_code_confirmation();
            } else {
                String perfixphone_no = "";
                Log.d("TAGAIF:", no_only + "@" + WebService.user_country_code + "@" + INPUT_NO);
                perfixphone_no = chk_plus(no_only);
                perfixphone_no = "00" + WebService.user_country_code + perfixphone_no;

                String phone_string = WebService.user_prefix + perfixphone_no + WebService.user_sufix;
                Log.d("SAVENO", phone_string + "@" + INPUT_NO);

//call
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone_string, null));
                    startActivity(intent);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                }
            }
        }

    }

    /**
     * Countdown for a typed number; its contact field holds the number string, not a Contacts
     * object.
     */
    public class MyCount_Dialer extends CountDownTimer {
        String contact;

        public MyCount_Dialer(long millisInFuture, long countDownInterval, String contact) {
            super(millisInFuture, countDownInterval);
            this.contact = contact;

        }


        @Override
        public void onFinish() {
            try {
                txt_counter.setText("");
                dialog_show_seconds_timer.dismiss();
                call_from_dialer(contact);
            } catch (Exception ex) {

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                txt_counter.setText(seconds + " Seconds");
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Resets the dial-pad text and the search box. Clearing the search text fires its TextWatcher,
     * and filter("") matches every name, so the full list comes back. menu_block is then set from
     * the panel that is showing.
     */
    public void clear_data() {
        input = "";
        digits.setText("");
        txt_contact_search.setText("");

        // On the dial pad menu_block is hidden; on the list it shows only when
        // excute_view_contacts_on_dial_pad is set.
        if (linearlayout_0.getVisibility() == View.VISIBLE) {
            menu_block.setVisibility(View.INVISIBLE);
        } else if (linearlayout_1.getVisibility() == View.VISIBLE) {

            if (WebService.excute_view_contacts_on_dial_pad == true) {
                menu_block.setVisibility(View.VISIBLE);

            } else {
                menu_block.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the panel that was last chosen, since the static flag outlives this activity
        // instance.
        if (WebService.SHOW_CONTACT_VIEW == true) {
            linearlayout_0.setVisibility(View.GONE);
            linearlayout_1.setVisibility(View.VISIBLE);

        } else {
            linearlayout_0.setVisibility(View.VISIBLE);
            linearlayout_1.setVisibility(View.GONE);
        }

        // A parked contact is replayed only when both flags are set. INSTANT_CALL_DAIL_PAD is
        // reset first so each arming replays once.
        if (WebService.EXCUTE_INSTANT_CALL_DAIL_PAD == true) {
            if (WebService.INSTANT_CALL_DAIL_PAD == true) {
                WebService.INSTANT_CALL_DAIL_PAD = false;
                if (WebService.HOME_CONTACTS != null) {
                    onContactsSelected(WebService.HOME_CONTACTS);
                }
            }
        }
        // A contact stays parked only for the trip to the country screen that it opened.
        WebService.HOME_CONTACTS = null;


        // An existing adapter is refreshed because WebService.selectUsers may have been changed by
        // a load or by another screen.
        if (adapter != null) {
            adapter.notifyItemChanged(0, WebService.selectUsers.size());
            adapter.notifyDataSetChanged();

        } else {

            // With a cached list an adapter is built straight away; with an empty list
            // showContacts asks for permission or starts a load.
            if (WebService.selectUsers.size() > 0) {


                adapter = new ExampleAdapter(this, WebService.selectUsers, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged(); // data set changed
            } else {
                showContacts();
            }

        }

    }


    /**
     * Order matters: Header sets menu_block, which dialer and clear_data both use.
     */
    public void Body() {
        Header();
        //Body
        dialer();
        Footer();

        btn_open_dialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebService.SHOW_CONTACT_VIEW = false;
                linearlayout_0.setVisibility(View.VISIBLE);
                linearlayout_1.setVisibility(View.GONE);
                clear_data();
            }
        });

        // Every edit to the search box refilters the list.
        txt_contact_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    /**
     * Case-insensitive substring match on the name against the full shared list, so "an" keeps
     * "Anna" and "Dan", and empty text keeps every entry. The filtered copy goes to the adapter;
     * with no adapter yet, nothing happens.
     */
    private void filter(String text) {
        //new array list that will hol d the filtered data
        ArrayList<Contacts> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (Contacts s : WebService.selectUsers) {
            //if the existing elements contains the search input
            if (s.getName().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        if (adapter != null) {
            adapter.filterList(filterdNames);
        }
    }

    /**
     * Marks the contacts tab as the current one by tinting its icon and label with the highlight
     * color and the other two tabs white; the forms and settings tabs open their own screens.
     */
    public void Footer() {
        //Tabs
        //1. contacts
        int color = Color.parseColor("#FCCD0D");

        img_footer_contact.setBackground(null);
        img_footer_contact.setBackground(Bitmap_Helper.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_contacts), color));
        lbl_footer_call.setTextColor(color);

        //2.Forms
        color = Color.parseColor("#FFFFFF");

        img_footer_forms.setBackground(null);
        img_footer_forms.setBackground(Bitmap_Helper.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_forms), color));
        lbl_footer_forms.setTextColor(color);

        //3.Settings
        img_footer_settings.setBackground(null);
        img_footer_settings.setBackground(Bitmap_Helper.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_settings), color));
        lbl_footer_settings.setTextColor(color);

        footer_forms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Screen_Forms.class);
                startActivity(intent);
                // Passing 0 for both animations switches tabs with no transition.
                overridePendingTransition(0, 0);
            }
        });

        footer_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Screen_Settings.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });


    }
    //Contact List


    /*
     * Show contacts.
     */
    private void showContacts() {
        // From API 23, a missing READ_CONTACTS permission is requested first and
        // onRequestPermissionsResult starts the load. Otherwise the phone rows are queried into
        // phones, sorted by display name, and a background load starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            phones = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            // Loading runs off the UI thread; the adapter is attached in onPostExecute, which clears
            // runningThread again.
            runningThread = true;
            new LoadContact_Multiple().execute();
        }
    }

    /*
         * getContacts - Get contacts from Mobile
         */
    class LoadContact_Multiple extends AsyncTask<Void, Void, Void> {

        /**
         * count and limit cap the load at 20 contacts only when excute_limit is true, and it
         * starts false, so every contact is read.
         */
        int count = 0;
        int limit = 20;
        boolean excute_limit = false;
        int cnt_data = 2;


        String tmp_no;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Clearing noRepeat also empties WebService.selectUsers when it is the list object
            // published by the previous load.
            allContact.clear();
            noRepeat.clear();


            //Invoke the Android Contact database schema, it will give us only one row per contact with a single name in each row.
            Uri contact_names_uri = ContactsContract.Contacts.CONTENT_URI;

            //Query address brings us the second part of the contact schema.
            // This schema has the phone information by contact id.
            Uri phone_uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;


            //Query address brings us the second part of the contact schema.
            // This schema has the email information by contact id.
            Uri email_uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
            StringBuffer str = new StringBuffer();

            //get data from Contact Table
            ContentResolver cr = getContentResolver();
            // One row per contact, sorted by display name, so the list comes out in alphabetical
            // order.
            Cursor contacts = cr.query(contact_names_uri, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

            //Let's test if the contact cursor is open
            while (contacts.moveToNext()) {
                //Get the Contact ID
                String contactId = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts._ID));
                String name = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                //Check if the contact has a phone number

                int hasPhoneNumber = Integer.parseInt(contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                if (hasPhoneNumber > 0) {
                    //If the contact has a phone number, let's store them
                    str.append("\n First Name:" + name);
                    //Then, let's query the data table for the phone numbers
                    Cursor phoneCursor = cr.query(phone_uri,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId},
                            null);

                    //Let's test if the phone cursor is open.
                    while (phoneCursor.moveToNext()) {
                        //The Android Contact Database contacts can store multiple phone Numbers for every contact.
                        //Each phone number is added as its own entry.
                        String tmp_phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Uses the same strip pattern as the call path, so stored numbers are
                        // already free of brackets, spaces and hyphens.
                        String phoneNumberWithoutSpecialCharacter = tmp_phone.replaceAll("[()\\s-]+", "");

                        str.append("\n Phone number:" + phoneNumberWithoutSpecialCharacter);

                        // One model per number, so a contact with two numbers gives two list rows
                        // with the same name.
                        Contacts model = new Contacts();
                        model.setContactId(contactId);

                        model.setName(name);
                        model.setPhone(phoneNumberWithoutSpecialCharacter);
                        model.setPhoneDisplay(phoneNumberWithoutSpecialCharacter);


                        allContact.add(model);
                        Log.d("MULTAG", phoneNumberWithoutSpecialCharacter + "@" + name);

                    }
                    phoneCursor.close();

                }
                str.append("\n");


                //Increment Count
                if (excute_limit == true) {
                    ++count;
                    if (count >= limit) {
                        break;
                    }
                }

            }
            //Loop End
            contacts.close();

            //Drop entries whose phone number is already listed
            for (Contacts model : allContact) {
                boolean checkexist = false;
                for (Contacts model2 : noRepeat) {
                    // The first occurrence wins, and each row is checked against all rows kept so
                    // far. Equality is on the stripped number, so "(012) 345" and "012-345" both
                    // become "012345" and the second is dropped even under another contact's name.
                    if (model2.getPhone().equals(model.getPhone()) || model2.equals(model)) {
                        checkexist = true;
                        break;
                    }
                }
                if (checkexist == false) {
                    noRepeat.add(model);
                }


            }

            // The deduplicated list is published by reference.
            WebService.selectUsers = noRepeat;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, so the adapter can be built and attached here,
            // replacing any adapter made earlier.
            adapter = new ExampleAdapter(Screen_Home_Recyclerview_Test.this, WebService.selectUsers, Screen_Home_Recyclerview_Test.this);

            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged(); // data set changed


            //Contact Load Process
            runOnUiThread(new Runnable() {
                // Clearing the flag lets the watcher close the progress dialog on its next pass,
                // within about a second.
                @Override
                public void run() {
                    runningThread = false;
                }
            });

        }
    }

    /**
     * Only the contacts request code is handled; the CALL_PHONE requests with codes 1 and 2 get no
     * handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This adapter is not attached to the RecyclerView; when the list is empty, the
                // load started below replaces it in onPostExecute.
                adapter = new ExampleAdapter(Screen_Home_Recyclerview_Test.this, WebService.selectUsers, Screen_Home_Recyclerview_Test.this);
                //Contact Load Process
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (WebService.selectUsers.size() == 0) {
                            runningThread = true;
                            contact_load_watcher_thread = new Thread(contact_load_watcher);
                            contact_load_watcher_thread.start();
                            new LoadContact_Multiple().execute();

                        }
                    }
                });


            } else {
                // Denial leaves the list empty; the next onResume with an empty list asks again
                // through showContacts.
                Toast.makeText(this, "Until you grant the permission, we cannot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the country-selection screen; no result is read back here, and onResume takes up any
     * parked contact afterwards.
     */
    public void select_country_code_confirmation() {
        intent = new Intent(mContext, Screen_Select_Country.class);
        startActivity(intent);
    }

    /**
     * Adapter callback for a tapped contact, also called by onResume to replay a parked one.
     * Without a country code the contact is parked and the country screen opens; otherwise the
     * CALL_PHONE permission decides between the countdown and a permission request.
     */
    @Override
    public void onContactsSelected(Contacts contact) {

        mydb.GET_LOGIN_USER_DETAILS();
        //Check If No country code exist,
        if (sh.check_blank_data(WebService.user_country_code)) {
            WebService.HOME_CONTACTS = contact;
            select_country_code_confirmation();
        } else {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                display_3_seconds_dialog_list(contact);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        }
    }


    /**
     * Removes a single leading '+' and returns every other string unchanged: "+4412" gives "4412",
     * and "0044" stays "0044". Callers put "00" or the country code in front of the result.
     */
    public String chk_plus(String no_only) {
        String phone_string = "";
        if (no_only.startsWith("+")) {
            phone_string = no_only.substring(1);
        } else {
            phone_string = no_only;
        }
        Log.d("OSTR:", no_only + "@" + phone_string);
        return phone_string;
    }

}
