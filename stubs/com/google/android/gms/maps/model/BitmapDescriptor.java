package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' BitmapDescriptor (play-services-maps is not served here). */
public class BitmapDescriptor {
}
