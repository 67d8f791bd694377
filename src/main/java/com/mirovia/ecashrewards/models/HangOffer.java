/*
 * Declares an empty model type with no fields or methods.
 */
package com.mirovia.ecashrewards.models;

public class HangOffer {
}
