/*
 * Holds one airline name that cannot change, and is passed to the results adapter's airline
 * filter.
 */
package com.dranotor.bookflight.models.FilterModels;

public class FilterAirlineRow {
    private final String airlineName;

    public FilterAirlineRow(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getAirlineName() {
        return airlineName;
    }
}
