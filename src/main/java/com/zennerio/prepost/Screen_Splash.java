/*
 * Starts the app: it refreshes the dialing prefix and suffix settings from the server and then
 * opens the home screen. When online it always posts a GetSettings request, and a good reply saves
 * prefix and suffix through mydb and moves on. When the reply fails or is bad, or the device is
 * offline, the app goes on only if a prefix or suffix is already stored; with neither it stays on
 * this screen. move_screen is the one exit, and it clears the shared contact lists before opening
 * home.
 */
package com.zennerio.prepost;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zennerio.prepost.utils.WebService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Screen_Splash extends MasterBaseActivity {
    /**
     * Static so one Volley queue outlives each instance of this screen; it is created lazily in
     * get_suffix_prefix.
     */
    static RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the app-wide light mode applies before this activity is
        // created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_splash);


        // Each launch resets the shared contact view flag to false.
        WebService.SHOW_CONTACT_VIEW = false;

        // Blank prefix and suffix mean no settings are stored yet; both branches fetch when online
        // and differ only when offline.
        if (sh.check_blank_data(WebService.user_prefix) && sh.check_blank_data(WebService.user_sufix)) {

            if (uf.chkinternet()) {

                get_suffix_prefix();

            } else {

                ah.alert("Internet required first time");
            }

        } else {

            if (uf.chkinternet()) {

                get_suffix_prefix();

            } else {

                // Offline with stored values: details are reloaded and the splash stays visible
                // for 1000 ms before leaving.
                mydb.GET_LOGIN_USER_DETAILS();

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        move_screen();
                        // Cancelling after the single run ends the Timer's background thread.
                        timer.cancel();
                    }
                }, 1000);

            }
        }

    }


    public void get_suffix_prefix() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebService.BASE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String msg = "";

                if (WebService.DEVELOPER_MODE) {
                    Log.e("response", "" + response);
                }

                String status = "";
                try {

                    JSONObject jsonResponse = new JSONObject(response);

                    status = jsonResponse.getString("status");
                    // The value is not used, but a reply without a msg key throws here and is
                    // handled like any other parse error.
                    jsonResponse.getString("msg");

                    // Status "1" stores the settings and leads to the home screen. Any other status,
                    // a parse failure or a network error leaves the user on the splash, unless
                    // stored values exist: then the app goes on with those, as it does offline.
                    if (status.equals("1")) {

                        // data holds settings, which holds prefix and sufix; each is read with
                        // getString and parsed again, so a missing key throws before anything is
                        // saved.
                        JSONObject jsonObject = new JSONObject(jsonResponse.getString("data"));

                        JSONObject jsonObjectSetting = new JSONObject(jsonObject.getString("settings"));

                        String prefix = jsonObjectSetting.getString("prefix");
                        String sufix = jsonObjectSetting.getString("sufix");

                        mydb.savePreferences("user_prefix", "" + prefix, mContext);
                        mydb.savePreferences("user_sufix", "" + sufix, mContext);

                        move_screen();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A null exception message still appends the text "null", so msg is never
                    // blank after a catch.
                    msg += e.getMessage();
                }

                // Error reports go out only when WebService.debug is set and an exception was
                // caught.
                if (WebService.debug) {
                    if (!sh.check_blank_data(msg)) {
                        eh.add_error_report("Screen_Splash", "CATCH GetSettings:" + msg, mydb.get_details());
                    }
                }

                // Example: a status "1" reply with no sufix key throws, msg is non-blank, and if a
                // stored prefix or suffix exists the app goes on with it. A status "1" reply that
                // parsed fully has already moved on and does not move again.
                if ((!status.equals("1") || !sh.check_blank_data(msg))
                        && !(sh.check_blank_data(WebService.user_prefix) && sh.check_blank_data(WebService.user_sufix))) {
                    move_screen();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout moves on only when stored values exist; otherwise the
                // splash stays with no message.
                if (!(sh.check_blank_data(WebService.user_prefix) && sh.check_blank_data(WebService.user_sufix))) {
                    move_screen();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "GetSettings");
                if (WebService.DEVELOPER_MODE) {
                    Log.e("param", "" + params);
                }
                return params;
            }
        };

        // Caching is off so each launch asks the server again.
        stringRequest.setShouldCache(false);
        // Timeout is WebService.millisecond_volley per attempt, with one retry and the default
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(WebService.millisecond_volley
                , 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // One request queue on the application context serves every launch.
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        queue.add(stringRequest);
    }

    public void move_screen() {

        // The shared contact lists are emptied so no contact data from earlier carries into the
        // home screen.
        WebService.contactsInfoList.clear();
        WebService.selectUsers.clear();

        mydb.GET_LOGIN_USER_DETAILS();


        intent = new Intent(mContext, Screen_Home_Recyclerview_Test.class);
        // CLEAR_TOP plus finish() takes the splash off the stack, so Back from home does not
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
