package com.dranotor.bookflight.models.searchModel;

/**
 * The price of a proposal for all its passengers: the shown total after discount, the total
 * before it, and the total as numbers.
 */
public class Pricing {
    private String visibleTotal;
    private String totalPrice;
    private double total;
    private long totalPriceInt;

    public String getVisibleTotal() {
        return visibleTotal;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public double getTotal() {
        return total;
    }

    public long getTotalPriceInt() {
        return totalPriceInt;
    }
}
