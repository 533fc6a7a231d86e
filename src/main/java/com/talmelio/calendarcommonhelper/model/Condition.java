package com.talmelio.calendarcommonhelper.model;

/**
 * A weather condition id with its text in the asked language.
 */
public class Condition {
    private int id;
    private String txtLocal;

    public int getId() {
        return id;
    }

    public String getTxtLocal() {
        return txtLocal;
    }
}
