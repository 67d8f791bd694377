package com.mirovia.ecashrewards.Utils;

/**
 * Set the property before this class loads, because BASE_URL is read once, at class
 * initialisation.
 */
public class Constants {

    // The backend's address; the start and the tests set the property to the backend stand-in.
    public static final String BASE_URL = System.getProperty("ecashrewards.baseUrl", "http://localhost:8080/");
}
