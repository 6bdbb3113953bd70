/*
 * Base AppCompat activity that sets the app language and layout direction from
 * WebService.user_language before the library BaseAppCompatActivity's onCreate runs. "iw" gives
 * Hebrew right-to-left; any other value gives English left-to-right. It then creates a DB_Helper
 * and an Error_Helper and installs ExceptionHandlerApp for uncaught exceptions.
 */
package com.zennerio.prepost;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.basic.appbasiclibs.BaseAppCompatActivity;
import com.basic.appbasiclibs.utils.ExceptionHandler;
import com.zennerio.prepost.utils.DB_Helper;
import com.zennerio.prepost.utils.Error_Helper;
import com.zennerio.prepost.utils.ExceptionHandlerApp;
import com.zennerio.prepost.utils.WebService;

import java.io.File;
import java.util.Locale;

public class MasterBaseAppCompatActivity extends BaseAppCompatActivity {
    private Locale myLocale = null;
    File local_path;
    ExceptionHandler exception_handelr;
    Error_Helper eh = null;
    DB_Helper mydb;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Called before super.onCreate, so the base class starts with the new configuration.
        MasterBaseAppCompatActivity.fixLocale(this);
        super.onCreate(savedInstanceState);

        mydb = new DB_Helper(this, this);
        eh = new Error_Helper(MasterBaseAppCompatActivity.this, MasterBaseAppCompatActivity.this);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandlerApp(act));
        // Runs last here, after the helpers and handler, while MasterBaseActivity calls it before
        // them.
        create_dir();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * ctx must be a MasterBaseAppCompatActivity or the cast throws ClassCastException.
     */
    public static void fixLocale(Context ctx)
    {
        String lang="";
        if(WebService.user_language.equals("iw")) {
            ((MasterBaseAppCompatActivity) ctx).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            lang = "iw";
        }
        else
        {
            ((MasterBaseAppCompatActivity) ctx).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            lang = "en";
        }
        Locale myLocale = null;
        // lang is always "iw" or "en" here, so a locale is always built and applied.
        if(!lang.isEmpty())
            myLocale = new Locale(lang);
        if(myLocale!=null) {
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(myLocale);
            } else {
                config.locale = myLocale;
            }
            ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
            if (ctx instanceof MasterBaseAppCompatActivity) {
                ((MasterBaseAppCompatActivity) ctx).myLocale = myLocale;
            }
        }


    }
    /**
     * Empty hook run at the end of onCreate.
     */
    public void create_dir()
    {
    }

}
