/*
 * Stand-in for the Google Maps LatLng (play-services-maps), which no package registry here
 * serves: an immutable latitude/longitude pair.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
