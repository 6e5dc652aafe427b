package com.dranotor.bookflight.models.pnr;

/**
 * Asks for the tickets of a booked request.
 */
public class PnrRequest {
    private final String requestId;
    private final String pushToken;

    public PnrRequest(String requestId, String pushToken) {
        this.requestId = requestId;
        this.pushToken = pushToken;
    }

    public String getReservationId() {
        return requestId;
    }
}
