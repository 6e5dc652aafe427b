/*
 * Starts payment for the flight picked earlier. It takes the BookRequest from the sticky
 * PickedFlight event, sets the payment type from the intent's type extra, and saves the
 * reservation details in SharedPrefManager. If the session hasn't expired, it submits the request
 * through BookProvider. Success opens the credit or bank payment page in a browser. An expired
 * session instead sends a login request with the stored credentials and returns to the main
 * screen.
 */
package com.dranotor.bookflight.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import activity.MainActivity;

import com.dranotor.bookflight.BuildConfig;
import com.dranotor.bookflight.R;
import com.dranotor.bookflight.controller.BookProvider;
import com.dranotor.bookflight.essetials.PickedFlight;
import com.dranotor.bookflight.essetials.SharedPrefManager;
import com.dranotor.bookflight.models.BookResponse.Result;
import com.dranotor.bookflight.models.BookResponse.ResultObject;
import com.dranotor.bookflight.models.bookModel.BookRequest;
import com.dranotor.bookflight.requests.RawRequest;

import org.greenrobot.eventbus.EventBus;

public class BookingActivity extends ParentActivity implements BookProvider.BookListener {
    private SharedPrefManager manager;
    /**
     * Read from the intent in onCreate. A value of 1 selects the credit payment page in
     * onBookSuccess; any other value selects the bank page.
     */
    private int type = -1;
    private BookProvider bookProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_activity);
        overridePendingTransition(R.anim.in_right,R.anim.out_right);
        type = getIntent().getExtras().getInt("type");
        BookRequest request = EventBus.getDefault().getStickyEvent(PickedFlight.class).getRequest();
        // The payment type is 3 minus type: type 1 sends 2, and type 2 sends 1.
        request.setPaymentType(3 - type);
        manager = new SharedPrefManager(this);
        manager.setReservationID(request.getReservationId());
        manager.setReservationType(request.getReservationType());
        if (!manager.isExpired()) {
            bookProvider = new BookProvider();
            bookProvider.setListener(BookingActivity.this);
            bookProvider.bookAction(BookingActivity.this, request);
        } else {
            // Runs a login request with the saved email and password while the task is cleared.
            // The booking is dropped and the user lands on the main screen.
            RawRequest rawRequest = new RawRequest(this, manager.getEmail(), manager.getPassword());
            rawRequest.execute();
            ActivityCompat.finishAffinity(this);
            startActivity(new Intent(this, MainActivity.class));
        }
    }



    @Override
    public void onBookSuccess(ResultObject response) {
        findViewById(R.id.progressBarBook).setVisibility(View.GONE);
        // Saved so that AfterPayment builds its issue request from this same ID.
        manager.setRequestID(response.getRequestId());
        // Type 1 gives the site base, the credit path and the request ID; any other type gives the
        // site base, the bank path and the bank transaction ID.
        String bookURL = type == 1 ? BuildConfig.BASE_IR_WEBSITE + BuildConfig.CREDIT_PAY + response.getRequestId() :
                BuildConfig.BASE_IR_WEBSITE + BuildConfig.BANK_PAY + response.getBankTransactionId();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bookURL)));
    }

    @Override
    public void onBookFailed(String message) {
        Toast.makeText(BookingActivity.this, message, Toast.LENGTH_SHORT).show();
        findViewById(R.id.progressBarBook).setVisibility(View.GONE);
    }

    @Override
    public void onBookChangePrice(Result result) {
    }

    @Override
    public void onUnauthorizedUser(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LogIn.class);
        // This extra names this screen as the sender to the login screen.
        intent.putExtra("SourceSender", BookingActivity.class.getSimpleName());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // no provider is created when the session had expired
        if (bookProvider != null)
            bookProvider.setListener(null);
    }
}
