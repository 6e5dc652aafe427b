/*
 * Holds the departure time of one flight within a leg, filled by parsing.
 */
package com.dranotor.bookflight.models.searchModel;

public class FlightDetail {
    private String departureTime;

    /** "HH:mm". */
    public String getDepartureTime() {
        return departureTime;
    }
}
