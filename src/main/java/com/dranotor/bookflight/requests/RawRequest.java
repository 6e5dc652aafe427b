package com.dranotor.bookflight.requests;

import android.content.Context;

import com.dranotor.bookflight.BuildConfig;
import com.dranotor.bookflight.essetials.SharedPrefManager;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with an email and password: a new token and its expiry are stored with the
 * credentials in SharedPrefManager.
 */
public class RawRequest {
    private final SharedPrefManager manager;
    private final String email;
    private final String password;
    private ApiRequest.Answer listener;

    public RawRequest(Context context, String email, String password) {
        this.manager = new SharedPrefManager(context);
        this.email = email;
        this.password = password;
    }

    /** Told of the result: onSuccess with the answer, or onFailure with the server's message. */
    public void setListener(ApiRequest.Answer listener) {
        this.listener = listener;
    }

    public void execute() {
        Map<String, String> request = new HashMap<>();
        request.put("email", email);
        request.put("password", password);
        ApiRequest.post(BuildConfig.BASE_API_token, request, null, new ApiRequest.Answer() {
            @Override
            public void onSuccess(String body) {
                JsonObject answer = ApiRequest.GSON.fromJson(body, JsonObject.class);
                manager.setSession(answer.get("token").getAsString(), answer.get("expires").getAsLong(), email, password);
                if (listener != null) listener.onSuccess(body);
            }

            @Override
            public void onFailure(String message) {
                if (listener != null) listener.onFailure(message);
            }
        });
    }
}
