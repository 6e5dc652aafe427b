/*
 * Wraps one private SharedPreferences file for session, reservation and push-token values. Each
 * setter writes with apply, which updates memory at once and writes to disk in the background.
 * Most getters return null, 0 or false when a value was never stored.
 */
package com.dranotor.bookflight.essetials;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranotor.bookflight.BuildConfig;

/**
 * The app's stored values, under the key names that BuildConfig holds.
 */
public class SharedPrefManager {
    /**
     * The push token's key is a literal here, not a BuildConfig field.
     */
    private static final String PUSH_TOKEN = "general-PushToken";
    private final SharedPreferences preferences;

    public SharedPrefManager(Context context) {
        // The file is named after the application id, so every instance of this class reads and
        // writes the same store.
        preferences = context.getSharedPreferences(BuildConfig.APPLICATION_ID, Context.MODE_PRIVATE);
    }

    /**
     * All four session values go in one edit, so they are updated together.
     */
    public void setSession(String token, long expireDate, String email, String password) {
        preferences.edit().putString(BuildConfig.Token, token).putLong(BuildConfig.ExpireDate, expireDate)
                .putString(BuildConfig.Email, email).putString(BuildConfig.PassWord, password).apply();
    }

    public String getToken() {
        return preferences.getString(BuildConfig.Token, null);
    }

    /** True once the stored token's expiry has passed; with no token there is nothing to renew. */
    public boolean isExpired() {
        // The expiry is compared with System.currentTimeMillis, so it must be stored as epoch
        // milliseconds; a token with no stored expiry reads 0 and counts as expired.
        return getToken() != null && preferences.getLong(BuildConfig.ExpireDate, 0) < System.currentTimeMillis();
    }

    public String getEmail() {
        return preferences.getString(BuildConfig.Email, null);
    }

    public String getPassword() {
        return preferences.getString(BuildConfig.PassWord, null);
    }

    public void setReservationID(String reservationId) {
        preferences.edit().putString(BuildConfig.ReservationID, reservationId).apply();
    }

    public void setReservationType(int reservationType) {
        preferences.edit().putInt(BuildConfig.ReservationType, reservationType).apply();
    }

    /** The reservation type that the booking screen stored for this purchase. */
    public int getPurchaseType() {
        // Returns 0 when no reservation type was stored.
        return preferences.getInt(BuildConfig.ReservationType, 0);
    }

    public void setRequestID(String requestId) {
        preferences.edit().putString(BuildConfig.RequestID, requestId).apply();
    }

    public String getRequestID() {
        return preferences.getString(BuildConfig.RequestID, null);
    }

    public boolean IsCharge() {
        // Nothing in this class writes this flag; it reads false until something else sets it.
        return preferences.getBoolean(BuildConfig.Charge, false);
    }

    public void setPushToken(String pushToken) {
        preferences.edit().putString(PUSH_TOKEN, pushToken).apply();
    }

    public String getPushToken() {
        return preferences.getString(PUSH_TOKEN, null);
    }
}
