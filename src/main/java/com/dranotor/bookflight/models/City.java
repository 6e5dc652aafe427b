package com.dranotor.bookflight.models;

import java.io.Serializable;

/**
 * An airport city; type 1 is domestic and 2 international, as the search form's flight type.
 */
public class City implements Serializable {
    private String name;
    private String code;
    private int type;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }
}
