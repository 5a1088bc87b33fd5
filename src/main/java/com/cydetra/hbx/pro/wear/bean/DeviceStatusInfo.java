package com.cydetra.hbx.pro.wear.bean;

/**
 * A watch's last position (lat and lon "" when it has none, loc_time in seconds), its battery
 * level and whether it is online (is_online 1).
 */
public class DeviceStatusInfo {

    private String device_id = "";
    private String lat = "";
    private String lon = "";
    private long loc_time;
    private String loc_type = "";
    private String location_desc = "";
    private int electricity;
    private int is_online;

    public String getDevice_id() {
        return device_id;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public long getLoc_time() {
        return loc_time;
    }

    public String getLoc_type() {
        return loc_type;
    }

    public String getLocation_desc() {
        return location_desc;
    }

    public int getElectricity() {
        return electricity;
    }

    public int is_online() {
        return is_online;
    }
}
