/*
 * Asks PnrProvider for the issued tickets of the stored request. It passes the request id and push
 * token saved in shared preferences. Each ticket becomes one row of a plain text list. Failure and
 * an unauthorized answer both just show the server's message.
 */
package com.dranotor.bookflight.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotor.bookflight.controller.PnrProvider;
import com.dranotor.bookflight.essetials.SharedPrefManager;
import com.dranotor.bookflight.models.pnr.PnrRequest;
import com.dranotor.bookflight.models.pnr.ResultObjectIssue;

import java.util.ArrayList;
import java.util.List;

import ir.azarbilit.R;

/**
 * The user's tickets: those issued for the request that the last booking saved, one row a ticket.
 */
public class TicketsActivity extends AppCompatActivity implements PnrProvider.PnrListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);
        SharedPrefManager manager = new SharedPrefManager(this);
        PnrProvider pnrProvider = new PnrProvider();
        pnrProvider.setListener(this);
        // Both values come from preferences and are null if they were never stored.
        pnrProvider.PnrAction(this, new PnrRequest(manager.getRequestID(), manager.getPushToken()));
    }

    @Override
    public void onPnrSuccess(List<ResultObjectIssue> result) {
        List<String> rows = new ArrayList<>();
        for (ResultObjectIssue ticket : result) {
            // Each row shows the ticket number, two spaces, then the flight number.
            rows.add(ticket.getTicketNumber() + "  " + ticket.getFlightNumber());
        }
        ListView list = findViewById(R.id.tickets_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onPnrFailed(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUnauthorizedUser(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
