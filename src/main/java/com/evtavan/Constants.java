package com.evtavan;

/**
 * Configuration of the clock that both screens show: every time, date and weekday is UTC plus
 * OFFSET_HOURS, not the device zone.
 */
public class Constants {

    public static final int OFFSET_HOURS = 0;

    public int getOffsetHours() {
        return OFFSET_HOURS;
    }
}
