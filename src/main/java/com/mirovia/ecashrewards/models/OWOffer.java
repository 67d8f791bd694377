/*
 * Holds one offer-wall entry as read from the backend's offers list. Fields are filled from JSON
 * and exposed only through getters, with no setters. rating is a float and amount is a whole
 * number.
 */
package com.mirovia.ecashrewards.models;

/**
 * An offer-wall entry; type is "Hot", "Trending" or "Featured".
 */
public class OWOffer {

    String icon;
    String title;
    String description;
    float rating;
    int amount;
    String tracking;
    String type;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public float getRating() {
        return rating;
    }

    public int getAmount() {
        return amount;
    }

    public String getTracking() {
        return tracking;
    }

    public String getType() {
        return type;
    }
}
