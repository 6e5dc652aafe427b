/*
 * Declares a ticket callback that gets a result string on success and nothing on failure.
 */
package com.dranotor.bookflight.requests;

public class TicketFaceRequest {

    public interface TicketListener {
        void onTicketSucces(String result);

        void onTicketFailed();
    }
}
