/*
 * Turns a Persian date into Gregorian year, month and day fields. It loads the date into a
 * PersianCalendar and reads back its Calendar fields. The results stay in the fields until the
 * next conversion; before the first one, each getter returns 0.
 */
package com.dranotor.bookflight.calendar;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Calendar;

/**
 * Converts a Persian date to the Gregorian one; months are 1 to 12 on both sides.
 */
public class Roozh {
    private int year;
    private int month;
    private int day;

    public void PersianToGregorian(int persianYear, int persianMonth, int persianDay) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(persianYear, persianMonth, persianDay);
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so the first month comes back as 0 and is stored as 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
