/*
 * Holds the search form's current choices in one process-wide instance. MainActivity writes
 * cities, dates and counts into it, and FlightController reads them to build the search. Values
 * last until they are overwritten or the process ends.
 */
package com.dranotor.bookflight.essetials;

import com.dranotor.bookflight.models.City;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * What the user has chosen on the search form, shared by the screens that follow it.
 */
public class UserData {
    private static UserData instance;

    private City origin;
    private City destination;
    /**
     * The departure date starts as the current moment, so a search without picking a date uses
     * today.
     */
    private PersianCalendar departureDate = new PersianCalendar();
    /**
     * Null until a return date is picked; the search reads it only when rounded is true.
     */
    private PersianCalendar returnDate;
    /**
     * One adult by default, matching the passenger picker's minimum of 1.
     */
    private int adult = 1;
    private int child;
    private int infant;
    /**
     * Decides whether the search sends a return date.
     */
    private boolean rounded;
    private String userId;

    public static UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
        }
        return instance;
    }

    public City getOrigin() {
        return origin;
    }

    public void setOrigin(City origin) {
        this.origin = origin;
    }

    public City getDestination() {
        return destination;
    }

    public void setDestination(City destination) {
        this.destination = destination;
    }

    public PersianCalendar getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(PersianCalendar departureDate) {
        this.departureDate = departureDate;
    }

    public PersianCalendar getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(PersianCalendar returnDate) {
        this.returnDate = returnDate;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public int getInfant() {
        return infant;
    }

    public void setInfant(int infant) {
        this.infant = infant;
    }

    public boolean isRounded() {
        return rounded;
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
