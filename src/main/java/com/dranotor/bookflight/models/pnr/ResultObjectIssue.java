/*
 * Holds the ticket number and flight number of one issued ticket, as parsed from the ticket
 * answer.
 */
package com.dranotor.bookflight.models.pnr;

/**
 * One issued ticket.
 */
public class ResultObjectIssue {
    private String ticketNumber;
    private String flightNumber;

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getFlightNumber() {
        return flightNumber;
    }
}
