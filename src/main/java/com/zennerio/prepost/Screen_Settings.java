/*
 * Runs the settings screen: a footer bar for moving between the app's main screens and a control
 * for the default country dialing code. onCreate binds views and calls Body, which styles the
 * footer and wires the country controls; onResume then reloads user details and shows the current
 * code as "+ code" or "Select". Picking opens Screen_Select_Country, which saves the choice, and
 * onResume shows it when the user comes back. Clearing asks for confirmation, saves an empty code
 * and reopens this screen so the label resets.
 */
package com.zennerio.prepost;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.basic.appbasiclibs.utils.Bitmap_Helper;
import com.zennerio.prepost.utils.WebService;

public class Screen_Settings extends MasterBaseAppCompatActivity {

    /**
     * Held in a field so the dialog's own listeners can dismiss it.
     */
    Dialog dialog_confirmation_remove_country_code;
    /**
     * Set to this activity in onCreate; used for dialogs, intents and resources.
     */
    Context mContext;

    View footer_contacts;
    View footer_forms;
    View footer_settings;
    ImageView img_footer_contact;
    ImageView img_footer_forms;
    ImageView img_footer_settings;

    TextView lbl_footer_call;
    TextView lbl_footer_forms;
    TextView lbl_footer_settings;

    TextView spinner_country_code;
    Button btn_clear_country_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces light mode for this activity only, whatever the system setting is.
        getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.screen_settings);

        mContext = Screen_Settings.this;

        footer_contacts = findViewById(R.id.footer_contacts);
        footer_forms = findViewById(R.id.footer_forms);
        footer_settings = findViewById(R.id.footer_settings);

        spinner_country_code = findViewById(R.id.spinner_country_code);
        btn_clear_country_code = findViewById(R.id.btn_clear_country_code);

        img_footer_contact = findViewById(R.id.img_footer_contact);
        img_footer_forms = findViewById(R.id.img_footer_forms);
        img_footer_settings = findViewById(R.id.img_footer_settings);

        lbl_footer_call = findViewById(R.id.lbl_footer_call);
        lbl_footer_forms = findViewById(R.id.lbl_footer_forms);
        lbl_footer_settings = findViewById(R.id.lbl_footer_settings);

        Body();
    }


    public void country_code_picker() {
        // Clearing the shared country list makes Screen_Select_Country rebuild it from resources
        // when it opens.
        WebService.model_country_code.clear();

        // This placeholder is replaced in onResume, which runs after onCreate, by the stored code
        // when one exists.
        spinner_country_code.setText("Select");
        spinner_country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Screen_Select_Country.class);
                startActivity(intent);
            }
        });

        btn_clear_country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only acts when a code is stored; a blank code gets an alert instead
                // of the dialog.
                if (!sh.check_blank_data(WebService.user_country_code)) {
                    confirmation();
                } else {
                    ah.alert("First select then remove from default");
                }
            }
        });


    }


    public void confirmation() {
        // A new dialog is built on each clear request, replacing any earlier one held in the
        // field.
        dialog_confirmation_remove_country_code = new Dialog(mContext, R.style.DialogCustomTheme);
        dialog_confirmation_remove_country_code.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_confirmation_remove_country_code.setContentView(R.layout.dialog_remove_country_code);
        dialog_confirmation_remove_country_code.setCanceledOnTouchOutside(true);
        dialog_confirmation_remove_country_code.setCancelable(true);

        // The window is sized to the full display width and height in pixels so the dialog's
        // layout covers the whole screen.
        final int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        dialog_confirmation_remove_country_code.getWindow().setLayout(screenWidth, screenHeight);

        Button btn_yes = dialog_confirmation_remove_country_code.findViewById(R.id.btn_yes);
        Button btn_no = dialog_confirmation_remove_country_code.findViewById(R.id.btn_no);
        dialog_confirmation_remove_country_code.show();

        dialog_confirmation_remove_country_code.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog_confirmation_remove_country_code.dismiss();
            }
        });

        // No closes the dialog and leaves the stored code unchanged.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_confirmation_remove_country_code.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores an empty code, then replaces this screen with a new Screen_Settings without
                // animation so its onResume shows "Select".
                mydb.savePreferences("user_country_code", "", mContext);
                dialog_confirmation_remove_country_code.dismiss();
                Intent intent = new Intent(mContext, Screen_Settings.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mContext.startActivity(intent);
                act.finish();
                act.overridePendingTransition(0, 0);

                ah.alert("Remove country code selection successfully.");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, before the label reads
        // WebService.user_country_code.
        mydb.GET_LOGIN_USER_DETAILS();

        if (!sh.check_blank_data(WebService.user_country_code)) {

            // A stored code such as "44" shows as "+ 44", matching the row labels in
            // Screen_Select_Country.
            spinner_country_code.setText("+ " + WebService.user_country_code);

        } else {
            spinner_country_code.setText("Select");
        }
    }


    public void Footer() {


        // The settings tab is the active one, so its icon and label get the highlight color; the
        // other tabs use white below.
        int color = Color.parseColor("#FCCD0D"); // Selected marker will be yellow

        img_footer_settings.setBackground(null);
        // Each icon is rebuilt as a bitmap tinted with the current color; clearing the background
        // first drops the previous drawable.
        img_footer_settings.setBackground(bh.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_settings), color));
        lbl_footer_settings.setTextColor(color);

        color = Color.parseColor("#FFFFFF"); // Unselected will be white

        img_footer_contact.setBackground(null);
        img_footer_contact.setBackground(bh.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_contacts), color));
        lbl_footer_call.setTextColor(color);

        img_footer_forms.setBackground(null);
        img_footer_forms.setBackground(bh.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_forms), color));
        lbl_footer_forms.setTextColor(color);

        footer_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open Screen_Home_Recyclerview_Test with no transition animation;
                // only the else branch writes SHOW_CONTACT_VIEW, setting it to false.
                if (WebService.SHOW_CONTACT_VIEW) {

                    intent = new Intent(mContext, Screen_Home_Recyclerview_Test.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);

                } else {
                    WebService.SHOW_CONTACT_VIEW = false;
                    intent = new Intent(mContext, Screen_Home_Recyclerview_Test.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });

        footer_forms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens Screen_Forms without animation; this screen is not finished, so it stays
                // on the back stack.
                intent = new Intent(mContext, Screen_Forms.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // Tapping the settings tab does nothing because this is already the settings screen.
        footer_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    public void Body() {

        // Footer runs before the country controls are wired; both only set up views and listeners.
        Footer();
        country_code_picker();

    }
}
