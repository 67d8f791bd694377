package com.mirovia.ecashrewards.models;

/**
 * A withdraw option from the Firestore "offers" collection: a dollar amount and its price in
 * coins. Firestore needs the empty constructor.
 */
public class WithdrawOffer {

    int amount;
    int points;

    public WithdrawOffer() {
    }

    public int getAmount() {
        return amount;
    }

    public int getPoints() {
        return points;
    }
}
