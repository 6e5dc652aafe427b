/*
 * Builds an alert showing an error message with two buttons. The positive button opens the phone
 * dialer with the support number from BuildConfig. The negative button tells an optional listener
 * that the user cancelled. The dialog is built once in the constructor; the setters change that
 * same dialog.
 */
package com.dranotor.bookflight.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.dranotor.bookflight.BuildConfig;

import ir.azarbilit.R;

/**
 * Tells the user what went wrong and offers to call support or to cancel.
 */
public class CallSupportDialogueBuilder {
    private final AlertDialog dialog;
    private OnSupportDialogueListener listener;

    public CallSupportDialogueBuilder(Context context, String message) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.call_support_fa, (d, which) -> context.startActivity(
                        new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + BuildConfig.SupprtNumber))))
                .setNegativeButton(R.string.cancel_fa, (d, which) -> {
                    // The field is read at click time, so a listener set after construction still
                    // gets the cancel.
                    if (listener != null) {
                        listener.onCancelSupportClicked();
                    }
                })
                .create();
    }

    public void setOnSupportDialogueListener(OnSupportDialogueListener listener) {
        this.listener = listener;
    }

    public void setCancelable(boolean cancelable) {
        // With false, back and outside taps do not dismiss it, so the user must use a button.
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public interface OnSupportDialogueListener {
        void onCancelSupportClicked();
    }
}
