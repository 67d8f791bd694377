package com.mirovia.ecashrewards.models;

/**
 * The promo banner: the image to show and the link a tap opens.
 */
public class AfPromo {

    /**
     * Set only from the backend's JSON; nothing here changes them.
     */
    String image;
    String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
