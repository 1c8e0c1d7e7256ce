package com.google.android.gms.maps;

/** Stand-in for Google Maps' UiSettings (play-services-maps is not served here). */
public final class UiSettings {
    /** The stand-in map draws no buttons, so the setting is not kept. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
