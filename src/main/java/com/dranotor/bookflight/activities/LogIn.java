/*
 * Sends the typed email and password as a RawRequest and ends the screen when the server accepts
 * them. The field values are read at tap time, not when the screen is created.
 */
package com.dranotor.bookflight.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotor.bookflight.requests.ApiRequest;
import com.dranotor.bookflight.requests.RawRequest;

import ir.azarbilit.R;

/**
 * Signs the user in; on success it closes and the user is back where they came from.
 */
public class LogIn extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText email = findViewById(R.id.edtEmail);
        EditText password = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            RawRequest request = new RawRequest(this, email.getText().toString(), password.getText().toString());
            request.setListener(new ApiRequest.Answer() {
                @Override
                public void onSuccess(String body) {
                    // Only a successful answer closes the screen; on failure the form stays filled
                    // in so the user can try again.
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    // The server's failure message is shown as is.
                    Toast.makeText(LogIn.this, message, Toast.LENGTH_SHORT).show();
                }
            });
            // Each tap builds and sends a fresh request.
            request.execute();
        });
    }
}
