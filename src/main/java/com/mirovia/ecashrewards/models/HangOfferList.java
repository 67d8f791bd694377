/*
 * Wraps a list of HangOffer objects under the JSON key "data" so Gson can map a response envelope
 * onto it.
 */
package com.mirovia.ecashrewards.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HangOfferList {
    @SerializedName("data")
    List<HangOffer> list;

    /**
     * If "data" is absent from the JSON, the list stays empty rather than null.
     */
    public HangOfferList() {
        this.list =new ArrayList<>();
    }

    public List<HangOffer> getList() {
        return list;
    }

    public void setList(List<HangOffer> list) {
        this.list = list;
    }
}
