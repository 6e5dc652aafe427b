/*
 * Plain parsed data for one offer; nothing in the class sets or validates a field. In the results
 * tests, the id of a tapped row becomes the reservation id of the BookRequest that goes to
 * booking.
 */
package com.dranotor.bookflight.models.searchModel;

import java.util.List;

/**
 * One offer of the search answer: its flight groups (depart and, for two-way, return) and prices.
 */
public class FlightProposal {
    private String id;
    private int type;
    private String system;
    private boolean isCharter;
    private int refundMethod;
    private int total;
    private List<Pricing> pricing;
    private List<FlightGroup> flightGroups;

    public String getId() {
        return id;
    }

    /** 1 domestic, 2 international. */
    public int getType() {
        return type;
    }

    public String getSystem() {
        return system;
    }

    /**
     * Gson maps fields by name, so the answer's key must be isCharter for this flag to be set.
     */
    public boolean getIsCharter() {
        return isCharter;
    }

    public int getRefundMethod() {
        return refundMethod;
    }

    public int getTotal() {
        return total;
    }

    public List<Pricing> getPricing() {
        return pricing;
    }

    public List<FlightGroup> getFlightGroups() {
        return flightGroups;
    }
}
