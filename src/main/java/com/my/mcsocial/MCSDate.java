/*
 * Holds a day and month with an optional year, and prints the date dot-separated.
 */
package com.my.mcsocial;

/**
 * A calendar date whose year may be unknown (0).
 */
public class MCSDate {
    public final int day;
    public final int month;
    public final int year;

    MCSDate(int day, int month) {
        this(day, month, 0);
    }

    MCSDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    @Override
    public String toString() {
        // A year of 0 or below is left out: day 5, month 3 prints 05.03, and with year 1990 it
        // prints 05.03.1990.
        return year > 0 ? String.format("%02d.%02d.%04d", day, month, year) : String.format("%02d.%02d", day, month);
    }
}
