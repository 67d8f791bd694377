/*
 * Holds an event's id, name, trigger count and value, set through the four-argument constructor.
 * There are no setters, though same-package code can write the fields directly.
 */
package com.mirovia.ecashrewards.models;

public class Event {

    String id;

    String name;
    int nbrTriggers;
    int value;

    /**
     * Leaves id and name null and both ints zero.
     */
    public Event(){

    }


    public Event(String id, String name, int nbrTriggers, int value) {
        this.id = id;
        this.name=name;
        this.nbrTriggers = nbrTriggers;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNbrTriggers() {
        return nbrTriggers;
    }

    public int getValue() {
        return value;
    }
}
