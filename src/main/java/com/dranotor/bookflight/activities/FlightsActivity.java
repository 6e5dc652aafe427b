/*
 * Shows the last search's proposals in a list and starts booking for the one the user picks. It
 * takes the stored SearchResponse from FlightController and wraps it in a FlightAdapter. The
 * adapter is sorted by the build's SORT setting before it is attached. The picked flight is handed
 * to the booking screen as a sticky EventBus event.
 */
package com.dranotor.bookflight.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.bookflight.BuildConfig;
import com.dranotor.bookflight.controller.FlightController;
import com.dranotor.bookflight.essetials.PickedFlight;
import com.dranotor.bookflight.models.bookModel.BookRequest;
import com.dranotor.bookflight.models.searchModel.FlightProposal;
import com.dranotor.bookflight.models.searchModel.SearchResponse;

import org.greenrobot.eventbus.EventBus;

import adapters.FlightAdapter;
import ir.azarbilit.R;

/**
 * Shows the last search answer; a picked flight goes on to booking.
 */
public class FlightsActivity extends AppCompatActivity implements FlightAdapter.FlightChooseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flights);
        // This is filled by searchFlights just before this screen is started.
        SearchResponse response = FlightController.getOurInstance().getSearchResponse();
        FlightAdapter adapter = new FlightAdapter(this, response.getProposals(), response.getFullFlights());
        adapter.setListener(this);
        // Comparing the constant first also covers a null SORT; any value other than "TIME" sorts
        // by cost.
        if ("TIME".equals(BuildConfig.SORT)) adapter.sortOnTime();
        else adapter.sortOnCost();
        // The empty view shows only when the adapter has no items after sorting.
        onZeroFilteredItems(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        RecyclerView list = findViewById(R.id.flights_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onFlightPicked(FlightProposal flight) {
        // A sticky post stays on the bus, so BookingActivity can still receive it after it is
        // created.
        EventBus.getDefault().postSticky(new PickedFlight(new BookRequest(flight.getId(), flight.getType())));
        // 2 opens the bank page after booking; 1 would open the credit page.
        startActivity(new Intent(this, BookingActivity.class).putExtra("type", 2));
    }

    @Override
    public void onZeroFilteredItems(int visibility) {
        // Also part of FlightChooseListener, so the adapter may call it with a new visibility.
        findViewById(R.id.empty_view).setVisibility(visibility);
    }
}
