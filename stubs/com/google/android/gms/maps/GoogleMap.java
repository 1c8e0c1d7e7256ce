package com.google.android.gms.maps;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps' GoogleMap (play-services-maps is not served here). It draws nothing:
 * it keeps the camera and the map type, and turns a tap on the map area into the point under the
 * finger, the area's centre being the camera target at 360/(256*2^zoom) degrees a pixel.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final UiSettings mUiSettings = new UiSettings();
    private int mMapType = MAP_TYPE_NORMAL;
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;
    private OnMapClickListener mClickListener;

    GoogleMap(View area) {
        area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mClickListener != null) {
                    double degreesPerPixel = 360 / (256 * Math.pow(2, mZoom));
                    mClickListener.onMapClick(new LatLng(
                            mTarget.latitude - (event.getY() - view.getHeight() / 2f) * degreesPerPixel,
                            mTarget.longitude + (event.getX() - view.getWidth() / 2f) * degreesPerPixel));
                }
                return true;
            }
        });
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** The stand-in map draws no buildings, so the setting is not kept. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public void animateCamera(CameraUpdate update) {
        mTarget = update.mTarget;
        mZoom = update.mZoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }
}
