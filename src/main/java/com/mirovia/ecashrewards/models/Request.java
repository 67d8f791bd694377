package com.mirovia.ecashrewards.models;

/**
 * A payout request as the backend sends it: amount in dollars, date as "yyyy-MM-dd HH:mm:ss" and
 * status -1 (denied), 0 (pending) or 1 (sent).
 */
public class Request implements Comparable<Request> {

    int amount;
    String date;
    int status;

    public int getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Newest first; the date format sorts the same as text.
     */
    @Override
    public int compareTo(Request o) {
        // Reversed order puts the newest first. For 2021-03-07 against 2021-03-06 the result is
        // negative, so the 7th sorts before the 6th.
        return o.date.compareTo(date);
    }
}
