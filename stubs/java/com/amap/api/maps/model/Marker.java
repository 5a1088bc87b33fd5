/*
 * Stand-in for the AMap SDK (com.amap.api), which no registry here serves: a plain map that keeps
 * its camera and markers and draws the markers on a blank ground, the coordinate converter, and a
 * reverse geocoder that names a point by its coordinates.
 */
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }
}
