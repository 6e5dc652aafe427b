/*
 * Shows the flight classes as a single-choice list and reports the row the user taps. Selecting a
 * row closes the dialog at once, with no confirm step.
 */
package com.dranotor.bookflight.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import adapters.FlightClassAdapter;

/**
 * Lists the flight classes of class_type_list; a choice hands its index to the listener.
 */
public class FlightClassDialogBuilder {
    private final AlertDialog dialog;
    private OnFlightClassCheckedListener listener;

    public FlightClassDialogBuilder(Context context, int checkedClass) {
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(new FlightClassAdapter(context), checkedClass, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        // which is the 0-based row index, passed on unchanged as the class.
                        listener.onFlightClassChecked(which);
                    }
                })
                .create();
    }

    public void setOnFlightClassCheckedListener(OnFlightClassCheckedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnFlightClassCheckedListener {
        void onFlightClassChecked(int flightClass);
    }
}
