/*
 * Reads and writes login data in the private preferences file named Logindata. The preferences
 * handle, its editor and the loaded user values are kept in static WebService fields that other
 * code shares. Both constructors open the file and load the user values at once. When
 * WebService.excute_service is false, fixed values are used instead of the stored ones. The save
 * methods reopen the file from the given context and commit synchronously.
 */
package com.zennerio.prepost.utils;

import android.app.Activity;
import android.content.Context;

import com.zennerio.prepost.Screen_Logout;

public class DB_Helper {


    Context mContext;
    Activity act;

    public DB_Helper(Context pContext){
        mContext = pContext;
        WebService.pref=mContext.getSharedPreferences("Logindata", WebService.PRIVATE_MODE);
        WebService.editor=WebService.pref.edit();

        GET_LOGIN_USER_DETAILS();
    }

    public DB_Helper(Context pContext, Activity pAct){
        mContext = pContext;
        act=pAct;
        WebService.pref=mContext.getSharedPreferences("Logindata", WebService.PRIVATE_MODE);
        WebService.editor=WebService.pref.edit();
        GET_LOGIN_USER_DETAILS();
    }

    public String get_details(){
        // Joins prefix, suffix and phone code with | separators. Any unset value appears as the
        // text null.
        return WebService.user_prefix+"|"+WebService.user_sufix+"|"+WebService.user_phone_number_code;
    }

    public void savePreferences(String key, boolean value, Context pContext) {
        WebService.pref=pContext.getSharedPreferences("Logindata", WebService.PRIVATE_MODE);
        WebService.editor=WebService.pref.edit();
        WebService.editor.putBoolean(key, value);
        WebService.editor.commit();
    }

    public void savePreferences(String key, String value, Context pContext) {
        WebService.pref=pContext.getSharedPreferences("Logindata", WebService.PRIVATE_MODE);
        WebService.editor=WebService.pref.edit();
        WebService.editor.putString(key, value);
        WebService.editor.commit();
    }

    public void GET_LOGIN_USER_DETAILS(){

        // Any exception is swallowed, so the static fields keep whatever they held before.
        try {
            if(WebService.excute_service) {
                WebService.pref=mContext.getSharedPreferences("Logindata", WebService.PRIVATE_MODE);
                WebService.user_prefix=WebService.pref.getString("user_prefix", "");
                WebService.user_sufix=WebService.pref.getString("user_sufix", "");

                WebService.user_country_code=WebService.pref.getString("user_country_code", "");

            }
            else
            {
                WebService.user_prefix="1";
                WebService.user_sufix ="2";
            }
        }
        catch (Exception e){}

    }

    public boolean check_blank_data(String str){

        if (str == null) return true;
        // Treats null, empty and the literal text null as blank. Whitespace-only strings are not
        // blank.
        if(str.equals("") || str.isEmpty() || str.length() == 0 || str.equals("null") || str == null){
            return true;
        }
        return false;
    }

    public void logout(Context pContext, Activity pAct){

        // Uses the context stored at construction, not either argument.
        Screen_Logout.exitApplication(mContext);

    }

}
