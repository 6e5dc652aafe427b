/*
 * Builds a dialog of three number pickers for passenger counts. The starting counts are set once
 * in the constructor. Values are read from the pickers only when confirm is tapped.
 */
package com.dranotor.bookflight.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import ir.azarbilit.R;

/**
 * Asks for the adult, child and infant counts; confirm hands the three to the listener. The dialog
 * is built once, so reopening it shows the last chosen counts.
 */
public class PassengerCountDialogBuilder {
    private final AlertDialog dialog;
    private final NumberPicker adultPicker;
    private final NumberPicker childPicker;
    private final NumberPicker infantPicker;
    private OnPassengersDialogListener listener;

    public PassengerCountDialogBuilder(Context context, int adult, int child, int infant) {
        // No parent is given because AlertDialog attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_passenger_count, null);
        // At least one adult is required; children and infants may be 0. Every picker tops out at
        // 9.
        adultPicker = setUpPicker(view, R.id.adultPicker, 1, adult);
        childPicker = setUpPicker(view, R.id.childPicker, 0, child);
        infantPicker = setUpPicker(view, R.id.infantPicker, 0, infant);
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.confirm_fa, (d, which) -> {
                    if (listener != null) {
                        listener.onPassengersCountConfirmClicked(adultPicker.getValue(),
                                childPicker.getValue(), infantPicker.getValue());
                    }
                })
                .create();
    }

    private NumberPicker setUpPicker(View view, int id, int min, int value) {
        NumberPicker picker = view.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(9);
        // NumberPicker clamps values outside min..max: an adult count of 0 shows 1, and 12 of
        // anything shows 9.
        picker.setValue(value);
        return picker;
    }

    public void setOnPassengersDialogListener(OnPassengersDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnPassengersDialogListener {
        void onPassengersCountConfirmClicked(int adult, int child, int infant);
    }
}
