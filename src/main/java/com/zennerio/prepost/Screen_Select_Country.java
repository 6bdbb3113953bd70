/*
 * Shows a searchable list of country dialing codes and stores the one the user taps. Body fills
 * the shared WebService.model_country_code list from the CountryCodes_name string array only when
 * that list is empty, then set_data inflates one row per entry into layout_data_list in list
 * order. The search watcher shows or hides rows by position, so row i in the layout must match
 * entry i in the list. A row tap records its index in WebService.sel_country_pos, saves the code
 * under the user_country_code preference, sets WebService.INSTANT_CALL_DAIL_PAD and closes the
 * screen.
 */
package com.zennerio.prepost;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerio.prepost.model.ModelCountryCode;
import com.zennerio.prepost.utils.WebService;

public class Screen_Select_Country extends MasterBaseActivity {

    View close_block;

    EditText txt_data_search;

    View itemview_data;
    LinearLayout layout_data_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_country);
        // Touches outside the window do not close it; only the close control or a row tap ends the
        // screen.
        this.setFinishOnTouchOutside(false);

        FindViewById();

        Body();

    }


    public void FindViewById() {
        close_block = findViewById(R.id.close_block);
        txt_data_search = findViewById(R.id.txt_data_search);
        // Focus goes to the search box at once so the user can type a filter right away.
        txt_data_search.requestFocus();
        layout_data_list = findViewById(R.id.layout_data_list);

    }

    public void Body() {

        // A non-empty shared list is reused as is; Screen_Settings clears it before opening this
        // screen, so from there the list is rebuilt from resources.
        if (WebService.model_country_code.size() > 0) {

            set_data();

        } else {

            WebService.model_country_code.clear();
            ModelCountryCode modelCountryCode;

            TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));

            String[] arrlist_country;
            arrlist_country = mContext.getResources().getStringArray(R.array.CountryCodes_name);

            // Each entry is "code,...,title"
            for (int i = 0; i < arrlist_country.length; i++) {


                modelCountryCode = new ModelCountryCode();

                // For an entry such as "44,GB,United Kingdom" this gives code "44" from index 0
                // and title "United Kingdom" from index 2, and an entry with fewer than three
                // parts throws here. The id is the 1-based position, so the first entry gets "1".
                String[] m_array = arrlist_country[i].split(",");
                modelCountryCode.country_id("" + (i + 1));
                modelCountryCode.country_title("" + m_array[2]);
                modelCountryCode.country_code("" + m_array[0]);
                WebService.model_country_code.add(modelCountryCode);

            }

            set_data();
        }


        close_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_data_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Runs on each text change over every list entry and finds row i by child index,
                // so the row order from set_data must stay in step with the list.
                for (int i = 0; i < WebService.model_country_code.size(); i++) {

                    View item_view = layout_data_list.getChildAt(i);
                    // An empty search box shows every row again.
                    if (txt_data_search.getText().length() > 0) {

                        // With this flag set, typing "4" shows a row whose title contains "4" or
                        // whose code contains it, such as code "44"; the title match ignores case,
                        // the code match compares the text as typed.
                        if (WebService.excute_search_country_code_name) {

                            if (
                                    WebService.model_country_code.get(i).country_title().toString().toLowerCase().contains(txt_data_search.getText().toString().toLowerCase())
                                            || WebService.model_country_code.get(i).country_code().toString().contains(txt_data_search.getText().toString())
                            ) {

                                item_view.setVisibility(View.VISIBLE);

                            } else {
                                item_view.setVisibility(View.GONE);

                            }


                        } else {

                            // Without the flag only the title is matched, ignoring case.
                            if (
                                    WebService.model_country_code.get(i).country_title().toString().toLowerCase().contains(txt_data_search.getText().toString().toLowerCase())) {

                                item_view.setVisibility(View.VISIBLE);

                            } else {
                                item_view.setVisibility(View.GONE);
                            }

                        }

                    } else {
                        item_view.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    public void set_data() {

        try {

            // Existing rows are removed first so repeated calls never duplicate rows.
            layout_data_list.removeAllViews();

            for (int i = 0; i < WebService.model_country_code.size(); i++) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                itemview_data = inflater.inflate(R.layout.row_item_country, null, false);
                itemview_data.setTag("itemdata_" + i);


                TextView lbl_country_name = itemview_data.findViewById(R.id.lbl_country_name);
                TextView lbl_country_code = itemview_data.findViewById(R.id.lbl_country_code);

                lbl_country_name.setText(WebService.model_country_code.get(i).country_title());
                // The label adds a "+ " prefix, while the stored value stays the bare code.
                lbl_country_code.setText("+ " + WebService.model_country_code.get(i).country_code());

                // finalI copies the loop index because the click handler can only read a final
                // value.
                int finalI = i;
                itemview_data.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebService.sel_country_pos = finalI;

                        String country_code_value = WebService.model_country_code.get(WebService.sel_country_pos).country_code();
                        // Saved through mydb under user_country_code; Screen_Settings reads
                        // WebService.user_country_code in its onResume after reloading user
                        // details.
                        mydb.savePreferences("user_country_code", "" + country_code_value, mContext);

                        WebService.INSTANT_CALL_DAIL_PAD = true;

                        finish();
                    }
                });

                layout_data_list.addView(itemview_data);

            }
        } catch (Exception ex) {
            // Any failure while building rows is shown in an alert with the exception message
            // instead of ending the app.
            ah.Show_Alert_Dialog("Catch" + ex.getMessage());
        }

    }

}
