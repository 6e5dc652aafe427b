package com.dranotor.bookflight.essetials;

public class Constants {
    /** The flight class last chosen on the search form: 0 all, 1 economy, 2 business, 3 first, 4 premium. */
    public static int FILTER_SEARCH_CLASS_TYPE = 0;
}
