package com.zennerio.prepost.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Reports an uncaught exception through Error_Helper, then hands it to the handler the platform
 * had installed, which ends the app.
 */
public class ExceptionHandlerApp implements Thread.UncaughtExceptionHandler {

    Activity act;
    Thread.UncaughtExceptionHandler platform_handler;

    public ExceptionHandlerApp(Activity pAct) {
        act = pAct;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Each new screen installs a new handler; the platform's one is carried over, not chained.
        platform_handler = current instanceof ExceptionHandlerApp ? ((ExceptionHandlerApp) current).platform_handler : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        new Error_Helper(act, act).add_error_report(act.getClass().getSimpleName(), "" + ex, Log.getStackTraceString(ex));
        if (platform_handler != null) {
            platform_handler.uncaughtException(thread, ex);
        }
    }
}
