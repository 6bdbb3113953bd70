/*
 * Runs a subclass's work on a new thread, then posts its completion to the UI thread of the
 * activity given at construction.
 */
package com.zennerio.prepost;

import android.app.Activity;

/**
 * Runs doInBackground off the UI thread, then onPostExecute on the activity's UI thread.
 */
public abstract class BackgroundTask {

    private final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onPostExecute is posted only after doInBackground returns; if doInBackground
                // throws, the thread ends and nothing is posted.
                doInBackground();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        }).start();
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();
}
