package com.cydetra.hbx.pro.wear.bean;

/**
 * A call the watch made or took, as a notification of type 31 carries it: call_type "0" to "6",
 * is_connect 1 when it was answered, call_duration in seconds.
 */
public class MsgCallLog {

    private int is_connect;
    private String call_type = "";
    private String phone = "";
    private String call_duration = "";

    public int is_connect() {
        return is_connect;
    }

    public String getCall_type() {
        return call_type;
    }

    public String getPhone() {
        return phone;
    }

    public String getCall_duration() {
        return call_duration;
    }
}
