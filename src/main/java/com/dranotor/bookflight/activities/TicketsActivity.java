package com.dranotor.bookflight.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.azarbilit.R;

/**
 * The user's tickets; the app gives it no content of its own.
 */
public class TicketsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.my_tickets_fa);
        setContentView(title);
    }
}
