/*
 * Holds the data of one reward ad as public fields, is Serializable, and gives a toString that
 * lists the fields for logs.
 */
package com.dm.sdk.reward;

import app.event.store.EventBase;

import java.io.Serializable;

/**
 * Extends EventBase, so it can be passed wherever that type is expected; all its fields are public
 * and set directly.
 */
public final class RewardBean extends EventBase implements Serializable {

    public String filePath;
    public int rewardId;
    public String infoSource;
    public long expire;
    public String actionUrl;
    public String failSafeUrl;
    /**
     * Starts at 0 for each new instance.
     */
    public int hasShow = 0;

    public String title;
    public String appName;
    public String descText;
    public String logo;
    public String images;
    public String clkTrackers;
    public String impTrackers;
    public String reportUrl;
    public String ppid;
    public long searchId;
    public long tms;
    public String videoStartTrackers;
    public String videoFinishTrackers;
    public String playingRewardTrackers;
    public String landingRewardTrackers;


    @Override
    public String toString() {
        // Builds one line with rewardId shown as "id". Strings are single-quoted and print 'null'
        // when unset, numbers are bare, and appName is not included.
        return "RewardBean{" +
                "id=" + rewardId +
                ", filePath='" + filePath + '\'' +
                ", infoSource='" + infoSource + '\'' +
                ", expire=" + expire +
                ", actionUrl='" + actionUrl + '\'' +
                ", failSafeUrl='" + failSafeUrl + '\'' +
                ", hasShow=" + hasShow +
                ", title='" + title + '\'' +
                ", descText='" + descText + '\'' +
                ", logo='" + logo + '\'' +
                ", images='" + images + '\'' +
                ", clkTrackers='" + clkTrackers + '\'' +
                ", impTrackers='" + impTrackers + '\'' +
                ", reportUrl='" + reportUrl + '\'' +
                ", ppid='" + ppid + '\'' +
                ", searchId=" + searchId +
                ", tms=" + tms +
                ", videoStartTrackers='" + videoStartTrackers + '\'' +
                ", videoFinishTrackers='" + videoFinishTrackers + '\'' +
                ", playingRewardTrackers='" + playingRewardTrackers + '\'' +
                ", landingRewardTrackers='" + landingRewardTrackers + '\'' +
                '}';
    }
}
