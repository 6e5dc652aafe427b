/*
 * Keeps one message and one activity in a shared singleton and shows the message as a long
 * Snackbar on request. init must run before showSnackBar, and the last init wins for every caller.
 */
package com.dranotor.bookflight.customView;

import android.app.Activity;
import android.content.Context;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows one message in a Snackbar over the activity's content.
 */
public class SnackController {
    private static SnackController instance;
    private Context context;
    private String message;

    public static SnackController getInstance() {
        if (instance == null) {
            instance = new SnackController();
        }
        return instance;
    }

    /** context must be an Activity. */
    public void init(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void showSnackBar() {
        // android.R.id.content is the activity's content root; a Context that is not an Activity
        // throws ClassCastException here.
        Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }
}
