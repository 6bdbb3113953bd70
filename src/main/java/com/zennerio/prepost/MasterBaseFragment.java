/*
 * Base fragment that, when attached, applies the app language to the host activity's window and
 * resources. "iw" gives Hebrew right-to-left; any other value gives English left-to-right. It then
 * creates a DB_Helper, loads the logged-in user's details, creates an Error_Helper and installs
 * ExceptionHandlerApp for uncaught exceptions.
 */
package com.zennerio.prepost;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.basic.appbasiclibs.BaseFragment;
import com.basic.appbasiclibs.utils.ExceptionHandler;
import com.zennerio.prepost.utils.DB_Helper;
import com.zennerio.prepost.utils.Error_Helper;
import com.zennerio.prepost.utils.ExceptionHandlerApp;
import com.zennerio.prepost.utils.WebService;

import java.util.Locale;

public class MasterBaseFragment extends BaseFragment {
    private Locale myLocale = null;
    ExceptionHandler exception_handelr;
    Error_Helper eh = null;
    DB_Helper mydb;
    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach and reaches the window through getActivity().
        fixLocale(getActivity());
        super.onAttach(context);
        mydb = new DB_Helper(getContext(), getActivity());
        mydb.GET_LOGIN_USER_DETAILS();
        eh = new Error_Helper(getContext(), getActivity());
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandlerApp(act));
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the direction on getActivity()'s window but updates ctx's resources. Unlike the
     * activity versions, it does not store the locale.
     */
    public void fixLocale(Context ctx)
    {
        String lang="";
        if(WebService.user_language.equals("iw")) {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            lang = "iw";
        }
        else
        {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            lang = "en";
        }
        Locale myLocale = null;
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
            // The resources of ctx, here the host activity, take the new locale.
            ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
        }


    }
}
