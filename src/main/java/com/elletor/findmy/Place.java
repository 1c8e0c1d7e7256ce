package com.elletor.findmy;

import com.google.android.gms.maps.model.LatLng;

/**
 * A saved place, kept by PlacesManager as JSON: the point, the text shown for it (address and
 * coordinates) and the photo as a Base64 string, null when there is none.
 */
public class Place {
    public LatLng location;
    public String address;
    public String photo;
}
