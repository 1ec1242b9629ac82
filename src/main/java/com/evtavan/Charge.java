package com.evtavan;

/**
 * One charge entry of a weekday. Its text is one line that ends in its own line break, so the
 * report can join entries with no separator.
 */
public class Charge {

    private final String data;

    public Charge(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
