package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Stand-in for the Persian date-time picker library's calendar, which no registry serves: a
 * GregorianCalendar that also knows its Persian (solar hijri) date. Only the members that the app
 * calls are here. Leap years follow the 33-year cycle, exact for the years 1210 to 1634.
 */
public class PersianCalendar extends GregorianCalendar {

    private static final String[] WEEK_DAY_NAMES = {
            "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
    /** 1 Farvardin 1400 fell on 21 March 2021. */
    private static final int ANCHOR_YEAR = 1400;
    private static final long ANCHOR_EPOCH_DAY = epochDay(2021, 3, 21);

    public PersianCalendar() {
        super();
    }

    public static boolean isPersianLeapYear(int year) {
        int r = Math.floorMod(year, 33);
        return r == 1 || r == 5 || r == 9 || r == 13 || r == 17 || r == 22 || r == 26 || r == 30;
    }

    private static int yearLength(int year) {
        return isPersianLeapYear(year) ? 366 : 365;
    }

    private static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isPersianLeapYear(year) ? 30 : 29;
    }

    /** Days since 1970-01-01 of a proleptic Gregorian date (month 1 to 12). */
    static long epochDay(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153L * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /** The Gregorian {year, month (1 to 12), day} of a day count since 1970-01-01. */
    static int[] civilFromEpochDay(long days) {
        long z = days + 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int day = (int) (doy - (153 * mp + 2) / 5 + 1);
        int month = (int) (mp < 10 ? mp + 3 : mp - 9);
        return new int[]{(int) (yoe + era * 400 + (month <= 2 ? 1 : 0)), month, day};
    }

    /** Days since 1970-01-01 of a Persian date (month 1 to 12). */
    static long persianToEpochDay(int year, int month, int day) {
        long days = ANCHOR_EPOCH_DAY;
        for (int y = ANCHOR_YEAR; y < year; y++) days += yearLength(y);
        for (int y = year; y < ANCHOR_YEAR; y++) days -= yearLength(y);
        for (int m = 1; m < month; m++) days += monthLength(year, m);
        return days + day - 1;
    }

    /** The Persian {year, month (1 to 12), day} of a day count since 1970-01-01. */
    static int[] persianFromEpochDay(long days) {
        int year = ANCHOR_YEAR;
        long start = ANCHOR_EPOCH_DAY;
        while (days < start) start -= yearLength(--year);
        while (days >= start + yearLength(year)) start += yearLength(year++);
        int dayOfYear = (int) (days - start);
        int month = 1;
        while (dayOfYear >= monthLength(year, month)) dayOfYear -= monthLength(year, month++);
        return new int[]{year, month, dayOfYear + 1};
    }

    private int[] persianDate() {
        return persianFromEpochDay(epochDay(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)));
    }

    public int getPersianYear() {
        return persianDate()[0];
    }

    /** 1 (Farvardin) to 12 (Esfand). */
    public int getPersianMonth() {
        return persianDate()[1];
    }

    public int getPersianDay() {
        return persianDate()[2];
    }

    /** Moves this calendar to the given Persian date (month 1 to 12), keeping the time of day. */
    public void setPersianDate(int year, int month, int day) {
        int[] gregorian = civilFromEpochDay(persianToEpochDay(year, month, day));
        set(gregorian[0], gregorian[1] - 1, gregorian[2]);
    }

    public String getPersianWeekDayName() {
        return WEEK_DAY_NAMES[get(DAY_OF_WEEK) - SUNDAY];
    }

    /** For example "1400/01/01". */
    public String getPersianShortDateString() {
        int[] date = persianDate();
        return String.format(Locale.US, "%d/%02d/%02d", date[0], date[1], date[2]);
    }
}
