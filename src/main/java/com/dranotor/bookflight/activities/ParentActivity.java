package com.dranotor.bookflight.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The common base of the booking and payment screens.
 */
public class ParentActivity extends AppCompatActivity {
}
