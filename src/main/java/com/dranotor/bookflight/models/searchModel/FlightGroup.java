/*
 * Plain data for one leg, filled by a reflection-based JSON parser such as Gson from the search
 * answer. Nothing in the class sets or checks a value, so any field the answer leaves out stays
 * null.
 */
package com.dranotor.bookflight.models.searchModel;

import java.util.List;

/**
 * One leg of a proposal; departure and arrival are "yyyy-MM-ddTHH:mm:ss".
 */
public class FlightGroup {
    private String departure;
    private String arrival;
    private String origin;
    private String destination;
    private String airlineCode;
    private String airlineName;
    private String classTypeName;
    private String statusName;
    /**
     * Each entry's departure time is a short "HH:mm" string, unlike the full date-time in
     * departure above; the list is null when the answer has none.
     */
    private List<FlightDetail> flightDetails;

    public String getDeparture() {
        return departure;
    }

    public String getArrival() {
        return arrival;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public String getStatusName() {
        return statusName;
    }

    public List<FlightDetail> getFlightDetails() {
        return flightDetails;
    }
}
