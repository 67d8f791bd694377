/*
 * Maps a user account to and from JSON through Gson's SerializedName keys, several of which differ
 * from the field names. Most fields have getter and setter pairs, but balance, pendingBalance and
 * nbrReferrals have only getters. So after construction they change only through deserialization,
 * and pendingBalance and nbrReferrals otherwise stay zero.
 */
package com.mirovia.ecashrewards.models;

import com.google.gson.annotations.SerializedName;

public class User  {

    @SerializedName("id")
    private String id;

    @SerializedName("email")
    private String email;
    @SerializedName("balance")
    private long balance;
    @SerializedName("pendingBalance")
    private long pendingBalance;

    /**
     * Kept as the raw JSON string; no date parsing or validation happens in this class.
     */
    @SerializedName("subDate")
    private String subscriptionDate;

    @SerializedName("status")
    private String accountStat;

    @SerializedName("paypal")
    private String paypal;

    @SerializedName("refCode")
    private String referralCode;

    @SerializedName("invitedby")
    private String invitedBy;

    @SerializedName("nbrReferrals")
    private int nbrReferrals;

    /**
     * Matched by the JSON key isAdmin; the accessors follow boolean bean naming as isAdmin() and
     * setAdmin().
     */
    @SerializedName("isAdmin")
    private boolean isAdmin;

    /**
     * Gives Gson a constructor to call before it fills fields from JSON; fields missing from the
     * input keep their default of null, zero or false.
     */
    public User() {
    }

    /**
     * Sets every field except pendingBalance and nbrReferrals, which stay zero; note that
     * referralCode comes before paypal in the parameter order.
     */
    public User(String id, String email, long balance, String subscriptionDate, String accountStat, String referralCode, String paypal, String invitedBy, boolean isAdmin) {
        this.id = id;
        this.email = email;
        this.balance = balance;
        this.subscriptionDate = subscriptionDate;
        this.accountStat = accountStat;
        this.referralCode = referralCode;
        this.paypal = paypal;
        this.invitedBy = invitedBy;
        this.isAdmin = isAdmin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSubscriptionDate() {
        return subscriptionDate;
    }

    public void setSubscriptionDate(String subscriptionDate) {
        this.subscriptionDate = subscriptionDate;
    }

    public String getAccountStat() {
        return accountStat;
    }

    public void setAccountStat(String accountStat) {
        this.accountStat = accountStat;
    }

    public String getPaypal() {
        return paypal;
    }

    public void setPaypal(String paypal) {
        this.paypal = paypal;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getInvitedBy() {
        return invitedBy;
    }

    public void setInvitedBy(String invitedBy) {
        this.invitedBy = invitedBy;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public long getBalance() {
        return balance;
    }

    public long getPendingBalance() {
        return pendingBalance;
    }

    public int getNbrReferrals() {
        return nbrReferrals;
    }
}
