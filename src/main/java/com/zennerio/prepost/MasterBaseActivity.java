/*
 * Base activity that applies the app language before the library BaseActivity's onCreate runs. It
 * chooses Hebrew with right-to-left layout when WebService.user_language is "iw", and English
 * left-to-right otherwise. It then creates a DB_Helper and an Error_Helper and installs
 * ExceptionHandlerApp as the default handler for uncaught exceptions in the process.
 */
package com.zennerio.prepost;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.basic.appbasiclibs.BaseActivity;
import com.basic.appbasiclibs.utils.ExceptionHandler;
import com.zennerio.prepost.utils.DB_Helper;
import com.zennerio.prepost.utils.Error_Helper;
import com.zennerio.prepost.utils.ExceptionHandlerApp;
import com.zennerio.prepost.utils.WebService;

import java.io.File;
import java.util.Locale;

public class MasterBaseActivity extends BaseActivity {
    private Locale myLocale = null;
    File local_path = null;
    ExceptionHandler exception_handelr = null;
    Error_Helper eh = null;
    DB_Helper mydb;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate, so the locale and direction are already set when the base
        // class creates its content.
        MasterBaseActivity.fixLocale(this);
        super.onCreate(savedInstanceState);
        create_dir();
        mydb = new DB_Helper(this, this);
        eh = new Error_Helper(MasterBaseActivity.this, MasterBaseActivity.this);
        // Each activity created replaces the process-wide default handler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandlerApp(act));
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * ctx must be a MasterBaseActivity or the cast throws ClassCastException.
     * WebService.user_language must be non-null. lang is always "iw" or "en", so the locale is
     * always applied.
     */
    public static void fixLocale(Context ctx)
    {
        String lang="";
        if(WebService.user_language.equals("iw")) {
            ((MasterBaseActivity) ctx).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            lang = "iw";
        }
        else
        {
            ((MasterBaseActivity) ctx).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            lang = "en";
        }
        Locale myLocale = null;
        if(!lang.isEmpty())
            myLocale = new Locale(lang);
        if(myLocale!=null) {
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            // API 17 and later use setLocale; older versions set the public field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(myLocale);
            } else {
                config.locale = myLocale;
            }
            // Changes the configuration of ctx's resources and stores the locale on the activity.
            ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
            if (ctx instanceof MasterBaseActivity) {
                ((MasterBaseActivity) ctx).myLocale = myLocale;
            }
        }


    }
    /**
     * Empty hook that onCreate calls right after super.onCreate.
     */
    public void create_dir() {
    }
}
