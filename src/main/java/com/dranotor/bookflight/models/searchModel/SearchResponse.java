package com.dranotor.bookflight.models.searchModel;

import java.util.ArrayList;

/**
 * The search answer: the proposals with seats, and those without in fullFlights.
 */
public class SearchResponse {
    private ArrayList<FlightProposal> proposals;
    private ArrayList<FlightProposal> fullFlights;

    public ArrayList<FlightProposal> getProposals() {
        return proposals;
    }

    public ArrayList<FlightProposal> getFullFlights() {
        return fullFlights;
    }
}
