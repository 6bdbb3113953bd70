// Stand-in for the maker's base library com.basic.appbasiclibs, which no registry serves.
package com.basic.appbasiclibs.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Toasts, an information dialog and one progress dialog at a time.
 */
public class Alert_Helper {
    Context mContext;
    Dialog progress_dialog;

    public Alert_Helper(Context pContext) {
        mContext = pContext;
    }

    public void alert(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    public void Show_Alert_Dialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Info");
        builder.setPositiveButton("Close", null);
        builder.setMessage(msg);
        builder.show();
    }

    public void Show_Custom_Progress_Dialog() {
        Show_Custom_Progress_Dialog(false);
    }

    public void Show_Custom_Progress_Dialog(boolean cancelable) {
        progress_dialog = new Dialog(mContext);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.setContentView(new ProgressBar(mContext));
        progress_dialog.setCancelable(cancelable);
        progress_dialog.show();
    }

    public void Close_Custom_Progress_Dialog() {
        // Dialog.dismiss posts to the dialog's own thread, so this may be called from any thread.
        if (progress_dialog != null) {
            progress_dialog.dismiss();
        }
    }

    public boolean is_show_Custom_Progress_Dialog() {
        return progress_dialog != null && progress_dialog.isShowing();
    }
}
