/*
 * Builds the flight search request from the form's choices and keeps the parsed answer. A single
 * shared instance, reached through getOurInstance, holds the last SearchResponse. FlightsActivity
 * reads that response after searchFlights reports success, so the answer must be stored before the
 * listener runs.
 */
package com.dranotor.bookflight.controller;

import com.dranotor.bookflight.BuildConfig;
import com.dranotor.bookflight.essetials.Constants;
import com.dranotor.bookflight.essetials.UserData;
import com.dranotor.bookflight.models.searchModel.FlightProposal;
import com.dranotor.bookflight.models.searchModel.SearchResponse;
import com.dranotor.bookflight.requests.ApiRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Searches flights and keeps the last answer for the results screen.
 */
public class FlightController {
    private static FlightController ourInstance;
    private FlightProposal returnFlight;
    private SearchResponse searchResponse;

    /**
     * Created on first use and shared after that.
     */
    public static FlightController getOurInstance() {
        if (ourInstance == null) {
            ourInstance = new FlightController();
        }
        return ourInstance;
    }

    public void setReturnFlight(FlightProposal returnFlight) {
        this.returnFlight = returnFlight;
    }

    public SearchResponse getSearchResponse() {
        return searchResponse;
    }

    /**
     * Searches for the form's values in userData; the listener is called on the main thread.
     */
    public void searchFlights(UserData userData, SearchListener listener) {
        // Keys are the field names the search service reads; values are codes, dates and counts.
        Map<String, Object> request = new HashMap<>();
        request.put("origin", userData.getOrigin().getCode());
        request.put("destination", userData.getDestination().getCode());
        // %tF writes a Calendar's Gregorian fields as year, two-digit month and two-digit day
        // joined by hyphens; Locale.US keeps the digits Western.
        request.put("departureDate", String.format(Locale.US, "%tF", userData.getDepartureDate()));
        // A return date is sent only for a round trip, so a stale return date is ignored on
        // one-way searches.
        if (userData.isRounded()) {
            request.put("returnDate", String.format(Locale.US, "%tF", userData.getReturnDate()));
        }
        // Only the international form (its cities are type 2) has a class row.
        if (userData.getOrigin().getType() == 2) {
            // The class is read from the shared static in Constants, so it is whatever the form
            // last chose (0 to 4).
            request.put("classType", Constants.FILTER_SEARCH_CLASS_TYPE);
        }
        request.put("adult", userData.getAdult());
        request.put("child", userData.getChild());
        request.put("infant", userData.getInfant());
        // The search is sent without a token.
        ApiRequest.post(BuildConfig.SEARCH + "search", request, null, new ApiRequest.Answer() {
            @Override
            public void onSuccess(String body) {
                // The new answer replaces the previous one before the listener is told; a failed
                // search keeps the previous answer.
                searchResponse = ApiRequest.GSON.fromJson(body, SearchResponse.class);
                listener.onSearchSuccess();
            }

            @Override
            public void onFailure(String message) {
                listener.onSearchFailed(message);
            }
        });
    }

    public interface SearchListener {
        void onSearchSuccess();

        void onSearchFailed(String message);
    }
}
