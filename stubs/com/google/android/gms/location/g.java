package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.m;

/**
 * Stand-in for Play services' LocationServices (obfuscated g; device service, not served): the fused location
 * API hands on to android.location.LocationManager, GPS for high accuracy, the network provider otherwise.
 */
public class g {

    /** API */
    public static final Object a = "LocationServices.API";

    /** FusedLocationApi */
    public static final FusedLocationApi b = new FusedLocationApi();

    public static class FusedLocationApi {

        private final Map<f, LocationListener> listeners = new HashMap<f, LocationListener>();

        /** requestLocationUpdates */
        public void a(m client, LocationRequest request, final f listener) {
            LocationListener forward = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.a(location);
                }
            };
            String provider = request.priority == 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            manager(client).requestLocationUpdates(provider, request.interval, 0f, forward, Looper.getMainLooper());
            listeners.put(listener, forward);
        }

        /** removeLocationUpdates */
        public void a(m client, f listener) {
            LocationListener forward = listeners.remove(listener);
            if (forward != null) manager(client).removeUpdates(forward);
        }

        private static LocationManager manager(m client) {
            return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
