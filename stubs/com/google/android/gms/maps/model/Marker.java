package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' Marker (play-services-maps is not served here): a point on the map. */
public class Marker {
    private LatLng mPosition;

    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }
}
