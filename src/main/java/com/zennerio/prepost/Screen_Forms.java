/*
 * Builds a form screen that collects a passport number, a phone number and a credit amount from a
 * fixed spinner list, then posts them with Volley as an AddCredit action to WebService.BASE_URL.
 * onCreate binds the views before Body wires up the footer, the spinner and the submit button,
 * because every listener reads those fields. The spinner's rows live in the shared list
 * WebService.model_credit_amount: spinner_data fills it, and the request's getParams reads it back
 * by the stored position. A reply with status "1" reloads the screen, while other replies, parse
 * errors and network failures leave the form as it is.
 */
package com.zennerio.prepost;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennerio.prepost.adapter.AdapterCreditAmount;
import com.zennerio.prepost.model.ModelCreditAmount;
import com.zennerio.prepost.utils.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Screen_Forms extends MasterBaseAppCompatActivity
{
    Context mContext;

    EditText txt_passport_number, txt_phone_number;

    CheckBox check_event_status;
    TextView txt_chk_link;
    Spinner spinner_credit_amount;
    /**
     * Index of the chosen spinner row, kept current by the selection listener. It starts at 0, so
     * a submit without touching the spinner sends the first amount.
     */
    int sel_credit_amt_pos = 0;
    String sel_cabin_id = "";

    AdapterCreditAmount adapter_credit_type;

    Button btn_add_forms;

    /**
     * Because this is static, one queue outlives this activity and is shared by later instances of
     * the screen. It is created lazily on the first submit.
     */
    static RequestQueue queue;

    View footer_contacts, footer_forms, footer_settings;

    ImageView img_footer_contact, img_footer_forms, img_footer_settings;

    TextView lbl_footer_call, lbl_footer_forms, lbl_footer_settings;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_forms);
        mContext = Screen_Forms.this;

        txt_passport_number = findViewById(R.id.txt_passport_number);
        txt_phone_number = findViewById(R.id.txt_phone_number);

        spinner_credit_amount = findViewById(R.id.spinner_credit_amount);

        check_event_status = findViewById(R.id.check_event_status);
        txt_chk_link = findViewById(R.id.txt_chk_link);


        btn_add_forms = findViewById(R.id.btn_add_forms);


        footer_contacts = findViewById(R.id.footer_contacts);
        footer_forms = findViewById(R.id.footer_forms);
        footer_settings = findViewById(R.id.footer_settings);

        img_footer_contact = findViewById(R.id.img_footer_contact);
        img_footer_forms = findViewById(R.id.img_footer_forms);
        img_footer_settings = findViewById(R.id.img_footer_settings);

        lbl_footer_call = findViewById(R.id.lbl_footer_call);
        lbl_footer_forms = findViewById(R.id.lbl_footer_forms);
        lbl_footer_settings = findViewById(R.id.lbl_footer_settings);


        // Body runs last because its listeners and the footer tinting use the views found above,
        // and those fields would still be null if it ran earlier.
        Body();
    }

    public void Body()
    {
        Footer();
        spinner_data();

        //txt_chk_link
        txt_chk_link.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An ACTION_VIEW intent for a web Uri hands the link to whichever installed app
                // handles web pages. This screen stays underneath it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carrier.example/international-rates"));
                startActivity(browserIntent);
            }
        });

        btn_add_forms.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in order and stop at the first failure, so a tap with both fields
                // empty reports only the passport field.
                if(sh.check_blank_data("" + txt_passport_number.getText().toString()))
                {
                    ah.alert("Passport number can not be blank.");
                }
                else if(sh.check_blank_data("" + txt_phone_number.getText().toString()))
                {
                    ah.alert("Phone number can not be blank.");
                }
                else if(!check_event_status.isChecked())
                {
                    // The checkbox is checked only after both text fields pass, and an unticked
                    // box blocks the submit.
                    ah.alert("Agree with terms and condition.");
                }
                else
                {
                    // submit_credit_data is reached only when all three form checks pass and the
                    // connectivity check succeeds. Otherwise no request is built.
                    if(uf.chkinternet())
                    {
                        submit_credit_data();
                    }
                    else
                    {
                        ah.alert("No internet connection.");
                    }

                }
            }
        });

    }


    public void spinner_data()
    {
        // Clearing first keeps the shared list at exactly nine entries each time this runs.
        // Without it, a second call would append another nine rows after the first set.
        WebService.model_credit_amount.clear();

        // Each entry's id is one above its list index, and its selected flag is "0". For example,
        // the row titled 25 has id "4" at index 3. The spinner position, not the id, is what later
        // picks the entry.
        ModelCreditAmount zero = new ModelCreditAmount();
        zero.credit_amount_id("1");
        zero.credit_amount_title("0\u20AA");
        zero.credit_amount_is_selected("0");
        WebService.model_credit_amount.add(zero);

        ModelCreditAmount one = new ModelCreditAmount();
        one.credit_amount_id("2");
        one.credit_amount_title("5\u20AA");
        one.credit_amount_is_selected("0");
        WebService.model_credit_amount.add(one);

        ModelCreditAmount two = new ModelCreditAmount();
        two.credit_amount_id("3");
        two.credit_amount_title("10\u20AA");
        two.credit_amount_is_selected("0");
        WebService.model_credit_amount.add(two);

        ModelCreditAmount three = new ModelCreditAmount();
        three.credit_amount_id("4");
        three.credit_amount_title("25\u20AA");
        three.credit_amount_is_selected("0");
        WebService.model_credit_amount.add(three);

        ModelCreditAmount four = new ModelCreditAmount();
        four.credit_amount_id("5");
        four.credit_amount_title("50\u20AA");
        four.credit_amount_is_selected("0");
        WebService.model_credit_amount.add(four);

        ModelCreditAmount five = new ModelCreditAmount();
        five.credit_amount_id("6");
        five.credit_amount_title("75\u20AA");
        five.credit_amount_is_selected("0");
        WebService.model_credit_amount.add(five);

        ModelCreditAmount six = new ModelCreditAmount();
        six.credit_amount_id("7");
        six.credit_amount_title("100\u20AA");
        six.credit_amount_is_selected("0");
        WebService.model_credit_amount.add(six);

        ModelCreditAmount seven = new ModelCreditAmount();
        seven.credit_amount_id("8");
        seven.credit_amount_title("150\u20AA");
        seven.credit_amount_is_selected("0");
        WebService.model_credit_amount.add(seven);

        ModelCreditAmount eight = new ModelCreditAmount();
        eight.credit_amount_id("9");
        eight.credit_amount_title("200\u20AA");
        eight.credit_amount_is_selected("0");
        WebService.model_credit_amount.add(eight);


        // The adapter is given the shared list itself, so spinner row n is list element n, which
        // getParams relies on when it looks up the amount.
        adapter_credit_type = new AdapterCreditAmount(mContext, Screen_Forms.this, WebService.model_credit_amount);

        spinner_credit_amount.setAdapter(adapter_credit_type);
        // Applies the stored position, which is 0 on a fresh screen.
        spinner_credit_amount.setSelection(sel_credit_amt_pos);
        spinner_credit_amount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // Only the index is kept. The amount is looked up again from the list when the
                // request body is built.
                sel_credit_amt_pos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

    }


    public void Footer()
    {
        // The forms icon and label get the active colour, and the other two footer items get the
        // inactive white, which marks this tab as the current one.
        int forms_color = Color.parseColor("#FCCD0D");

        img_footer_forms.setBackground(null);
        img_footer_forms.setBackground(bh.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_forms), forms_color));

        lbl_footer_forms.setTextColor(forms_color);

        int inActive_color = Color.parseColor("#FFFFFF");
        img_footer_contact.setBackground(null);
        img_footer_contact.setBackground(bh.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_contacts), inActive_color));

        lbl_footer_call.setTextColor(inActive_color);

        img_footer_settings.setBackground(null);
        img_footer_settings.setBackground(bh.getTintedDrawable(mContext, bh.bitmap_from_drawable(R.drawable.ic_footer_settings), inActive_color));

        lbl_footer_settings.setTextColor(inActive_color);

        footer_contacts.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both branches start the same screen with transitions turned off. Neither one
                // finishes this activity, so it stays on the back stack.
                if(WebService.SHOW_CONTACT_VIEW)
                {
                    intent = new Intent(mContext, Screen_Home_Recyclerview_Test.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                else
                {
                    WebService.SHOW_CONTACT_VIEW = false;
                    intent = new Intent(mContext, Screen_Home_Recyclerview_Test.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);

                }
            }
        });


        footer_forms.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // do nothing, already selected
            }
        });


        footer_settings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // go to settings screen
                intent = new Intent(mContext, Screen_Settings.class);
                // Like the contacts item, this starts the settings screen without an animation and
                // leaves this screen on the back stack.
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
    }


    /**
     * Shows a full-screen dialog with a header and an HTML body rendered in a WebView. Back, a
     * touch outside, OK and the close image each dismiss it. Any exception thrown while building
     * it is swallowed, so a failure simply means no dialog appears.
     */
    public void dialog_terms_conditions(String headerText, String terms_contion_data)
    {
        try
        {

            final Dialog dialog_terms_condition = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_terms_condition.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_terms_condition.setContentView(R.layout.dialog_terms_condition);
            dialog_terms_condition.setCanceledOnTouchOutside(true);
            dialog_terms_condition.setCancelable(true);


            // Both sizes come from the display metrics, so the dialog window is set to the full
            // screen size in pixels instead of the layout's own size.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            dialog_terms_condition.getWindow().setLayout(width, height);

            ImageView img_close = dialog_terms_condition.findViewById(R.id.img_close_image_dialog);
            TextView txt_header = dialog_terms_condition.findViewById(R.id.txt_header);
            WebView txt_terms_condition = dialog_terms_condition.findViewById(R.id.txt_terms_condition);
            Button btn_ok = dialog_terms_condition.findViewById(R.id.btn_ok);


            // Concatenating with "" turns a null headerText into the text "null" instead of
            // passing null to setText.
            txt_header.setText("" + headerText);

            set_webview_data(txt_terms_condition, terms_contion_data);

            dialog_terms_condition.show();

            // Although it is attached after show(), this listener still applies to every later
            // dismissal of the dialog.
            dialog_terms_condition.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    dialog_terms_condition.dismiss();
                }
            });

            /* Ok button */
            btn_ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog_terms_condition.dismiss();
                }
            });

            /* Close button */
            img_close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog_terms_condition.dismiss();
                }
            });
        }
        catch (Exception ignore)
        {

        }
    }

    /**
     * Wraps the given text in a minimal HTML page and loads it into the WebView. The text is
     * inserted as it is, so any markup it contains is rendered, not escaped.
     */
    public void set_webview_data(WebView view, String text)
    {
        StringBuilder myHtmlString = new StringBuilder();
        // The style block declares a font family named 'verdana' whose source is a bundled asset
        // font, and applies it to the body along with black, 16px, justified text.
        myHtmlString.append("<html>").append("<head><style>@font-face {font-family: 'verdana';src: url('file:///android_asset/Roboto-Regular.ttf');}body {font-family: 'verdana';}</style>").append("</head>").append("<body style=\"color:black;font-size:16px;margin-bottom:15px;text-align:justify;\">");
        myHtmlString.append(text).append("</body></html>");
        // The WebView is fully transparent, so the dialog background shows through.
        view.setBackgroundColor(Color.TRANSPARENT);
        // The charset is named in the MIME type so the page is decoded as UTF-8.
        view.loadData(myHtmlString.toString(), "text/html; charset=utf-8", "utf-8");
    }

    /**
     * Shows a progress dialog, builds a form-encoded POST for AddCredit and queues it. The
     * listeners run later on the main thread, where they close the dialog and report the outcome.
     */
    public void submit_credit_data()
    {
        // The progress dialog opens only when none is showing, so a second submit while one is
        // pending does not open another.
        if(!ah.is_show_Custom_Progress_Dialog())
        {
            ah.Show_Custom_Progress_Dialog();
        }

        StringRequest myReq = new StringRequest(Request.Method.POST, WebService.BASE_URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String responseCall)
            {
                if(ah.is_show_Custom_Progress_Dialog())
                {
                    ah.Close_Custom_Progress_Dialog();
                }

                try
                {
                    if (WebService.DEVELOPER_MODE)
                    {
                        // The raw reply is logged only when developer mode is on.
                        Log.e("response", "" + responseCall);
                    }

                    // A reply that is not a JSON object throws here and is handled by the catch
                    // below.
                    JSONObject ob = new JSONObject(responseCall);

                    String status = ob.getString("status");
                    String msg = ob.getString("msg");

                    ah.alert(msg);

                    // Only status "1" counts as success. The server message is shown for any
                    // status that parses, but a missing "status" or "msg" key throws and goes to
                    // the catch, which says the reply was not understood.
                    if(status.equals("1"))
                    {
                        // Calling finish and then startActivity(getIntent()) replaces this screen
                        // with a fresh copy of itself. The fields and checkbox come back empty and
                        // the spinner returns to the first amount, and the zero transitions hide
                        // the swap.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ah.alert("Unexpected reply from the server.");
                    if (WebService.debug)
                    {
                        String sub = "CATCH AddCredit:";
                        // Concatenating with "" gives the text "null" when the exception has no
                        // message. The text is passed to eh.add_error_report with the tag above
                        // and mydb.get_details(), but only while the debug flag is on.
                        String msg = "" + e.getMessage();

                        if (!sh.check_blank_data(msg))
                        {
                            if(ah.is_show_Custom_Progress_Dialog())
                            {
                                ah.Close_Custom_Progress_Dialog();
                            }
                            eh.add_error_report("Screen_Forms" , sub + msg, mydb.get_details());
                        }
                    }

                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network or HTTP failure closes the progress dialog and says the request
                // failed.
                if(ah.is_show_Custom_Progress_Dialog())
                {
                    ah.Close_Custom_Progress_Dialog();
                }
                ah.alert("Credit request failed. Please try again.");
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the body after the tap, so the fields and
                // the position are read at send time. For example, position 3 sends credit_amt as
                // the fourth entry's title, the 25 one, and not its id "4".
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "AddCredit");
                params.put("passport_no", "" +  txt_passport_number.getText().toString());
                params.put("phone_no", "" +   txt_phone_number.getText().toString());
                // The amount is looked up by index in the shared list, so that list must still
                // hold the nine entries from spinner_data when the request is sent.
                params.put("credit_amt", "" +  WebService.model_credit_amount.get(sel_credit_amt_pos).credit_amount_title());

                if (WebService.DEVELOPER_MODE)
                {
                    // The full parameters, passport and phone included, are logged only in
                    // developer mode.
                    Log.e("param", "" + params);
                }
                return params;
            }
        };
        // With caching off, a reply to this POST is never served from Volley's cache.
        myReq.setShouldCache(false);
        // A timed-out attempt is not resent, so the server sees each AddCredit once.
        myReq.setRetryPolicy(new DefaultRetryPolicy(WebService.millisecond_volley, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One request queue on the application context serves every submit.
        if (queue == null)
        {
            // Using the application context keeps the static queue from holding a reference to
            // this activity.
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        queue.add(myReq);
    }

}
