/*
 * Stand-in for the AMap SDK (com.amap.api), which no registry here serves: a plain map that keeps
 * its camera and markers and draws the markers on a blank ground, the coordinate converter, and a
 * reverse geocoder that names a point by its coordinates.
 */
package com.amap.api.services.core;

public final class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
