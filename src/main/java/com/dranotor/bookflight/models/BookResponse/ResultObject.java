/*
 * Holds the booking answer's request id and bank transaction id as parsed from JSON, with no
 * setters.
 */
package com.dranotor.bookflight.models.BookResponse;

public class ResultObject {
    private String requestId;
    private String bankTransactionId;

    public String getRequestId() {
        return requestId;
    }

    public String getBankTransactionId() {
        return bankTransactionId;
    }
}
