/*
 * Process-wide static state that any screen can read or replace: server address and timeout, the
 * preferences handle, the user's dialling prefix, sufix, country code and language, the contact
 * and country lists, and run-once flags. Because the fields are static and mutable, a screen sees
 * whatever an earlier screen left in them.
 */
package com.zennerio.prepost.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennerio.prepost.ContactsInfo;
import com.zennerio.prepost.model.Contacts;
import com.zennerio.prepost.model.ModelCountryCode;
import com.zennerio.prepost.model.ModelCreditAmount;

import java.util.ArrayList;

/**
 * The app's static settings and the state its screens share.
 */
public class WebService {

    /**
     * The backend's address, from the system property prepost.base_url when it is set.
     */
    public static String BASE_URL = System.getProperty("prepost.base_url", "http://localhost:8080/");
    public static int millisecond_volley = 30000;

    public static boolean DEVELOPER_MODE = false;
    public static boolean debug = false;

    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;
    /**
     * Context.MODE_PRIVATE makes a file or preference store readable only by this app.
     */
    public static int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Prefix and sufix wrap a dialled number; with *31# and 77 stored, the classic home screen
     * dials *31# + +15550100199 + 77 = *31#+1555010019977.
     */
    public static String user_prefix = "";
    public static String user_sufix = "";
    public static String user_country_code = "";
    public static String user_phone_number_code = "";
    public static String user_language = "en";

    /**
     * A contact scan assigns a new list instead of clearing this one, so a reference taken earlier
     * keeps its old entries.
     */
    public static ArrayList<Contacts> selectUsers = new ArrayList<>();
    public static ArrayList<ContactsInfo> contactsInfoList = new ArrayList<>();
    public static ArrayList<ModelCountryCode> model_country_code = new ArrayList<>();
    public static ArrayList<ModelCreditAmount> model_credit_amount = new ArrayList<>();
    public static int sel_country_pos = 0;
    /**
     * The contact last tapped on the contacts pane; it holds the tapped number while the country
     * picker is open, so the call can be placed once a code has been picked.
     */
    public static Contacts HOME_CONTACTS;

    public static boolean SHOW_CONTACT_VIEW = false;
    public static boolean INSTANT_CALL_DAIL_PAD = false;
    /**
     * Set true by a contact scan once its result is posted, and back to false after the UI thread
     * runs it.
     */
    public static boolean EXCUTE_BACKGROUND = false;

    public static boolean EXCUTE_INSTANT_CALL_DAIL_PAD = true;
    public static boolean excute_3_seconds_dialog = true;
    public static boolean excute_contact_list_back_dial_pad = true;
    public static boolean excute_view_contacts_on_dial_pad = true;
    public static boolean excute_search_country_code_name = true;
    public static boolean excute_service = true;
}
