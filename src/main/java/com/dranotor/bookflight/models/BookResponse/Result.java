/*
 * Holds the parsed booking answer's resultObject; it stays null when the answer lacks one.
 */
package com.dranotor.bookflight.models.BookResponse;

/**
 * The booking answer.
 */
public class Result {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }
}
