package com.dranotor.bookflight.models.bookModel;

/**
 * Books one proposal of the search answer; the payment type is set by the booking screen.
 */
public class BookRequest {
    private final String reservationId;
    private final int reservationType;
    private int paymentType;

    public BookRequest(String reservationId, int reservationType) {
        this.reservationId = reservationId;
        this.reservationType = reservationType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getReservationId() {
        return reservationId;
    }

    public int getReservationType() {
        return reservationType;
    }
}
