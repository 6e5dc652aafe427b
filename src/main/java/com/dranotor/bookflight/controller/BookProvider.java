/*
 * Sends a booking request for a picked flight and reports the answer through BookListener. The
 * request is posted to the flight API's book path with the token from preferences. A success body
 * is parsed as Result, and only its ResultObject goes to the listener.
 */
package com.dranotor.bookflight.controller;

import android.content.Context;

import com.dranotor.bookflight.BuildConfig;
import com.dranotor.bookflight.essetials.SharedPrefManager;
import com.dranotor.bookflight.models.BookResponse.Result;
import com.dranotor.bookflight.models.BookResponse.ResultObject;
import com.dranotor.bookflight.models.bookModel.BookRequest;
import com.dranotor.bookflight.requests.ApiRequest;

/**
 * Books a picked flight with the stored token; the listener, if still set, is called on the main
 * thread.
 */
public class BookProvider {
    private BookListener listener;

    public void setListener(BookListener listener) {
        this.listener = listener;
    }

    public void bookAction(Context context, BookRequest request) {
        // The token is null when no session was stored, and the request is still sent.
        String token = new SharedPrefManager(context).getToken();
        ApiRequest.post(BuildConfig.API_FLIGHT + "book", request, token, new ApiRequest.Answer() {
            @Override
            public void onSuccess(String body) {
                // Each callback checks the listener at answer time, so clearing it with null
                // before the answer arrives drops the result.
                if (listener != null)
                    listener.onBookSuccess(ApiRequest.GSON.fromJson(body, Result.class).getResultObject());
            }

            @Override
            public void onFailure(String message) {
                if (listener != null) listener.onBookFailed(message);
            }

            @Override
            public void onUnauthorized(String message) {
                if (listener != null) listener.onUnauthorizedUser(message);
            }
        });
    }

    /**
     * Implemented by the screen that starts the booking; each method matches one kind of answer.
     */
    public interface BookListener {
        void onBookSuccess(ResultObject response);

        void onBookFailed(String message);

        void onBookChangePrice(Result result);

        void onUnauthorizedUser(String message);
    }
}
