/*
 * Final screen after a payment returns. Unless the stored flag marks a charge, it asks PnrProvider
 * to issue the booking with the request ID and push token saved in SharedPrefManager, then reacts
 * through the listener callbacks. Success restarts the main screen and, for one purchase type,
 * opens the ticket page in a browser. Failure shows a support dialog the user can't dismiss and
 * resets the sticky PickedFlight. Back, the main-screen button and the dialog's cancel each clear
 * the task with finishAffinity before starting MainActivity.
 */
package com.dranotor.bookflight.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import activity.MainActivity;

import com.dranotor.bookflight.BuildConfig;
import com.dranotor.bookflight.R;
import com.dranotor.bookflight.controller.PnrProvider;
import com.dranotor.bookflight.dialogs.CallSupportDialogueBuilder;
import com.dranotor.bookflight.essetials.PickedFlight;
import com.dranotor.bookflight.essetials.SharedPrefManager;
import com.dranotor.bookflight.essetials.Utils;
import com.dranotor.bookflight.models.pnr.PnrRequest;
import com.dranotor.bookflight.models.pnr.ResultObjectIssue;
import com.dranotor.bookflight.requests.TicketFaceRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AfterPayment extends ParentActivity implements PnrProvider.PnrListener,
        TicketFaceRequest.TicketListener, CallSupportDialogueBuilder.OnSupportDialogueListener {
    private final String TAG = AfterPayment.class.getSimpleName();
    private SharedPrefManager manager;
    private PnrRequest request;
    private PnrProvider pnrProvider;
    private Button go_to_my_tickets, go_to_mainActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_face2);
        go_to_mainActivity = findViewById(R.id.btnGoToMainActivity);
        // Finishing the task before starting MainActivity leaves it as the only screen, so going
        // back from there can't return here.
        go_to_mainActivity.setOnClickListener(v -> {
            Intent intent = new Intent(AfterPayment.this, MainActivity.class);
            ActivityCompat.finishAffinity(AfterPayment.this);
            startActivity(intent);
        });
        go_to_my_tickets = findViewById(R.id.btnGotoTickets);
        go_to_my_tickets.setOnClickListener(v -> {
            Intent intent = new Intent(AfterPayment.this, TicketsActivity.class);
            ActivityCompat.finishAffinity(AfterPayment.this);
            startActivity(intent);
        });
        overridePendingTransition(R.anim.in_right,R.anim.out_right);

        manager = new SharedPrefManager(this);
        // When the stored flag says this was a charge, no ticket is issued and the user goes
        // straight back to the main screen.
        if (manager.IsCharge())
            backToMain();
        else {
            // The request ID is the one BookingActivity saved after a successful booking.
            request = new PnrRequest(manager.getRequestID(), manager.getPushToken());
            pnrProvider = new PnrProvider();
            pnrProvider.setListener(this);
            pnrProvider.PnrAction(this, request);
        }
    }

    @Override
    public void onBackPressed() {
        backToMain();
    }

    private void backToMain() {
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPnrSuccess(List<ResultObjectIssue> result) {
        findViewById(R.id.progressBarIssue).setVisibility(View.GONE);
        Intent intent = new Intent(this, MainActivity.class);
        ActivityCompat.finishAffinity(this);
        startActivity(intent);
        showTicket();
    }

    @Override
    public void onPnrFailed(String error) {
        CallSupportDialogueBuilder dialogueBuilder = new CallSupportDialogueBuilder(this, error);
        dialogueBuilder.setOnSupportDialogueListener(this);
        // The dialog can't be cancelled, so the user must choose an action; its cancel callback
        // goes back to the main screen.
        dialogueBuilder.setCancelable(false);
        dialogueBuilder.show();
        findViewById(R.id.progressBarIssue).setVisibility(View.GONE);
        makeItClear();
    }


    @Override
    public void onUnauthorizedUser(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        try {
            // The login screen is looked up by class name from BuildConfig at run time. If that
            // class is absent, the error is only logged and the user stays here.
            startActivity(new Intent(this, Class.forName(BuildConfig.LoginActivityName)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears EventBus's cached event-type lookups and replaces the sticky PickedFlight with a new
     * instance, so later readers don't get the one used for this booking.
     */
    private void makeItClear() {
        EventBus.clearCaches();
        PickedFlight flight = new PickedFlight();
        EventBus.getDefault().postSticky(flight);
    }

    @Override
    public void onTicketSucces(String result) {
        findViewById(R.id.progressBarIssue).setVisibility(View.GONE);
        go_to_my_tickets.setTranslationX(Utils.getWidth(this));
        go_to_my_tickets.animate().translationX(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                go_to_my_tickets.setVisibility(View.VISIBLE);
            }
        });
        go_to_mainActivity.setTranslationX(Utils.getWidth(this));
        go_to_mainActivity.animate().translationX(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                go_to_mainActivity.setVisibility(View.VISIBLE);
            }
        });
    }



    private void showTicket() {
        // Only purchase type 2 opens the ticket page. Its URL joins the site base, the ticket-face
        // path and the reservation ID of the issue request.
        if (manager.getPurchaseType() == 2){
            String link = BuildConfig.BASE_IR_WEBSITE + BuildConfig.GET_TICKET_FACE + request.getReservationId();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        }
    }

    @Override
    public void onTicketFailed() {
    }

    @Override
    public void onCancelSupportClicked() {
        Log.d(TAG, "onCancelSupportClicked ");

        Intent intent = new Intent(AfterPayment.this, MainActivity.class);
        ActivityCompat.finishAffinity(AfterPayment.this);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pnrProvider is still null on the charge path, so a new instance keeps setListener from
        // throwing.
        if (pnrProvider == null) pnrProvider = new PnrProvider();
        pnrProvider.setListener(null);
    }


}
