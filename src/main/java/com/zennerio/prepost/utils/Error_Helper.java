/*
 * Logs each report to logcat, then appends the same line to the app-private file.
 */
package com.zennerio.prepost.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * Records error reports, one line each, in the app's file error_reports.txt.
 */
public class Error_Helper {

    Context mContext;
    Activity act;

    public Error_Helper(Context pContext, Activity pAct) {
        mContext = pContext;
        act = pAct;
    }

    public void add_error_report(String screen, String message, String details) {
        String report = screen + " | " + message + " | " + details + "\n";
        Log.e("ERROR_REPORT", report);
        // MODE_APPEND creates the file if it is missing and writes at its end; a failed write is
        // only printed, so logcat still holds the report.
        try (FileOutputStream out = mContext.openFileOutput("error_reports.txt", Context.MODE_APPEND)) {
            out.write(report.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
