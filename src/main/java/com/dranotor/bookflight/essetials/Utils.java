/*
 * Shared static helpers for text checks, cached fonts, screen width and Gregorian month names. The
 * two fonts are loaded from assets on first use and reused after that.
 */
package com.dranotor.bookflight.essetials;

import android.content.Context;
import android.graphics.Typeface;

public class Utils {
    private static final String[] GREGORIAN_MONTHS = {"January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December"};
    /**
     * The Persian names in the same January-to-December order as the English array, so one index
     * serves both.
     */
    private static final String[] GREGORIAN_MONTHS_FA = {"ژانویه", "فوریه", "مارس", "آوریل", "مه",
            "ژوئن", "ژوئیه", "اوت", "سپتامبر", "اکتبر", "نوامبر", "دسامبر"};
    /**
     * Cached for the life of the process, so each font file is read from assets only once.
     */
    private static Typeface iranSans;
    private static Typeface boldFont;

    public static boolean isStringValid(String text) {
        // Null, empty and whitespace-only strings all count as invalid.
        return text != null && !text.trim().isEmpty();
    }

    public static Typeface getFontIranSans(Context context) {
        if (iranSans == null) {
            iranSans = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf");
        }
        return iranSans;
    }

    public static Typeface getBoldFont(Context context) {
        if (boldFont == null) {
            boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Bold.ttf");
        }
        return boldFont;
    }

    /** The screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The English name of a Gregorian month, 1 to 12. */
    public static String getGregurianMonthName(int month) {
        // Month 1 gives index 0; anything outside 1 to 12 throws ArrayIndexOutOfBoundsException.
        return GREGORIAN_MONTHS[month - 1];
    }

    /** The Persian name of a Gregorian month, 1 to 12. */
    public static String getGregurianMonthNameV2(int month) {
        return GREGORIAN_MONTHS_FA[month - 1];
    }
}
