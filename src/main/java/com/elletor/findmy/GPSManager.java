package com.elletor.findmy;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Asks Android's LocationManager for one fix of the user's position.
 */
public class GPSManager {

    public enum Method {
        NETWORK_THEN_GPS
    }

    public interface GPSManagerListener {
        void onLocationFound(Location location);

        void onLocationNotFound();
    }

    private Context mContext;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;//pending request, null when there is none

    public GPSManager(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns false, doing nothing, while neither location permission is granted. Otherwise the
     * first fix of the network provider, or of the GPS provider when the network one is off, goes
     * to onLocationFound; with neither provider on, onLocationNotFound is called.
     */
    public boolean getLocation(Method method, final GPSManagerListener listener) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return false;

        cancel();
        String provider;
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            provider = LocationManager.NETWORK_PROVIDER;
        else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            provider = LocationManager.GPS_PROVIDER;
        else {
            listener.onLocationNotFound();
            return true;
        }

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                cancel();//one fix is enough
                listener.onLocationFound(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener);
        return true;
    }

    //stop a pending request
    public void cancel() {
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }
}
