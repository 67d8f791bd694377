package com.mirovia.ecashrewards.models;

/**
 * One line of the reward history; Gson fills the fields by their JSON names.
 */
public class RewardTrans {

    String campaign_name;
    String date;
    /**
     * reward is signed: negative for coins spent, such as -100, and positive for coins earned,
     * such as +25.
     */
    int reward;

    public String getCampaign_name() {
        return campaign_name;
    }

    public String getDate() {
        return date;
    }

    public int getReward() {
        return reward;
    }
}
