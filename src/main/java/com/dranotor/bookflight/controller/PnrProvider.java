/*
 * Asks the flight API to issue tickets for a request and reports the result through PnrListener.
 * The stored token goes with the request to the path set in BuildConfig. A success body must be a
 * JSON array of issued tickets.
 */
package com.dranotor.bookflight.controller;

import android.content.Context;

import com.dranotor.bookflight.BuildConfig;
import com.dranotor.bookflight.essetials.SharedPrefManager;
import com.dranotor.bookflight.models.pnr.PnrRequest;
import com.dranotor.bookflight.models.pnr.ResultObjectIssue;
import com.dranotor.bookflight.requests.ApiRequest;

import java.util.Arrays;
import java.util.List;

/**
 * Issues the tickets of a paid request; the listener, if still set, is called on the main thread.
 */
public class PnrProvider {
    private PnrListener listener;

    public void setListener(PnrListener listener) {
        this.listener = listener;
    }

    public void PnrAction(Context context, PnrRequest request) {
        // The token is null when no session is stored.
        String token = new SharedPrefManager(context).getToken();
        ApiRequest.post(BuildConfig.API_FLIGHT + BuildConfig.TICKET_PROVIDE, request, token, new ApiRequest.Answer() {
            @Override
            public void onSuccess(String body) {
                if (listener != null)
                    listener.onPnrSuccess(Arrays.asList(ApiRequest.GSON.fromJson(body, ResultObjectIssue[].class)));
            }

            @Override
            public void onFailure(String message) {
                // If the listener was cleared before the answer arrived, the result is dropped.
                if (listener != null) listener.onPnrFailed(message);
            }

            @Override
            public void onUnauthorized(String message) {
                if (listener != null) listener.onUnauthorizedUser(message);
            }
        });
    }

    public interface PnrListener {
        void onPnrSuccess(List<ResultObjectIssue> result);

        void onPnrFailed(String error);

        void onUnauthorizedUser(String message);
    }
}
