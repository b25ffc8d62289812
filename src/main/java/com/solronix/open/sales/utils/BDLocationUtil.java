package com.solronix.open.sales.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.solronix.open.sales.app.App;

/**
 * The device's position, as the Baidu location type the orders carry. The positions come from
 * the platform's location providers (network and GPS), in their own coordinates; the last one
 * received is kept. Until one arrives the location reads 0, 0.
 */
public class BDLocationUtil {

    /**
     * Least time between two updates from a provider, in milliseconds.
     */
    private static final long MIN_UPDATE_TIME = 30 * 1000L;

    private static BDLocationUtil instance;

    private final Context context;
    private final LocationManager locationManager;
    private volatile BDLocation location = new BDLocation();

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            setLocation(newLocation);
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

    private BDLocationUtil(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized BDLocationUtil getInstance() {
        if (instance == null) {
            instance = new BDLocationUtil(App.instance);
        }
        return instance;
    }

    /**
     * Stops the updates and asks the network and GPS providers for new ones, taking their last
     * known positions at once. Without the location permission no provider answers and the
     * location stays as it was.
     */
    @SuppressLint("MissingPermission")
    public void restartLocation() {
        if (locationManager == null) {
            return;
        }
        locationManager.removeUpdates(listener);
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            try {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null) {
                    setLocation(lastKnown);
                }
                locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, 0f, listener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for this provider, or the device lacks it
                e.printStackTrace();
            }
        }
    }

    /**
     * @return whether the GPS provider is switched on
     */
    public boolean isGpsEnabled() {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * @return the last position received; never null
     */
    public BDLocation getLocation() {
        return location;
    }

    /**
     * @return whether the app may read the fine or the coarse location
     */
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void setLocation(Location source) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(source.getLatitude());
        bdLocation.setLongitude(source.getLongitude());
        location = bdLocation;
    }
}
