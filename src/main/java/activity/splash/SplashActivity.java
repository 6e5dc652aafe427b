/*
 * Entry screen that forwards straight to the search form without drawing a layout of its own.
 */
package activity.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import activity.MainActivity;

/**
 * The launcher: opens the search screen and closes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes it from the back stack, so back on the search form leaves the app.
        finish();
    }
}
