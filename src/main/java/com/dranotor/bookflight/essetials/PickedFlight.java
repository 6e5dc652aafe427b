package com.dranotor.bookflight.essetials;

import com.dranotor.bookflight.models.bookModel.BookRequest;

/**
 * The flight picked on the results screen, posted as a sticky event for the booking screen.
 */
public class PickedFlight {
    private BookRequest request;

    public PickedFlight() {
    }

    public PickedFlight(BookRequest request) {
        this.request = request;
    }

    public BookRequest getRequest() {
        return request;
    }
}
