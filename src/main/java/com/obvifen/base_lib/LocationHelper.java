/*
 * Tracks the device location for callers that poll static methods. init stores the context, which
 * must be set before startUpdatingLocation and must be an Activity for the UI-thread posts.
 * startUpdatingLocation builds the single LocationService, which picks the best enabled
 * fine-accuracy provider, seeds mLocation from the last known fix and registers itself for
 * updates. onLocationChanged stores each new fix and raises mPendingUpdate, which callers read
 * through isPendingUpdate and lower with setPendingUpdate, while getLatitude and getLongitude read
 * the stored fix. stopUpdatingLocation unregisters the listener and drops the service, so the next
 * start builds a fresh one.
 */
package com.obvifen.base_lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class LocationHelper {

    private static final String TAG = "[Base]LocationHelper";
    /**
     * Every LocationService method reads this; a null value makes the constructor throw, which
     * startUpdatingLocation catches, leaving mService null.
     */
    private static Context sContext = null;
    private static LocationService mService = null;

    static class LocationService implements LocationListener {

        private static final String TAG =
                "com.obvifen.base_lib.LocationHelper$LocationService";
        /**
         * Raised when a fix may be available: set by the constructor, except when permission is
         * missing, and by every onLocationChanged call.
         */
        private boolean mPendingUpdate;
        private Location mLocation = null;
        /**
         * The best enabled provider, chosen once in the constructor; while it is null,
         * requestUpdate only logs and returns.
         */
        private String mProvider = null;

        LocationService() {
            LocationManager locationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            // Without a manager the flag is still raised while mProvider and mLocation stay null,
            // so readers see a pending update with coordinates of 0.
            if (locationManager == null) {
                QLog.Log(TAG, "Error, no available location manager.");
                mPendingUpdate = true;
                return;
            }

            // enabledOnly is true, so only a currently enabled provider can be picked; the result
            // is null when none matches the criteria.
            mProvider = locationManager.getBestProvider(criteria, true);
            if (mProvider != null) {
                if (ActivityCompat.checkSelfPermission(sContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(sContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    QLog.Log(TAG,"Error, no permission to request location provider.");
                    // Returning here leaves mPendingUpdate false, unlike the no-manager and
                    // no-provider paths, which both raise it.
                    return;
                } else {
                    mLocation = locationManager.getLastKnownLocation(mProvider);
                }
            }
            else {
                QLog.Log(TAG, "Error, no available location provider.");
            }
            mPendingUpdate = true;
        }

        public void requestUpdate() {
            QLog.Log(TAG, "android enter requestUpdate success.");

            ((Activity) sContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocationManager locationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager == null || mProvider == null) {
                        QLog.Log(TAG, "Error, no available location manager.");
                        return;
                    }

                    if (ActivityCompat.checkSelfPermission(sContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(sContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        QLog.Log(TAG,"Error, no permission to request location updating.");
                    } else {
                        // The provider is asked for updates no more often than every 60000 ms
                        // (60*1000) and only after a move of 100 meters.
                        locationManager.requestLocationUpdates(mProvider, 60*1000, 100, LocationService.this);
                    }
                }
            });
        }

        public void removeRequestUpdate() {
            ((Activity) sContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocationManager locationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager == null) {
                        QLog.Log(TAG, "Error, no available location manager.");
                        return;
                    }

                    // Uses the captured LocationService.this, so removal still reaches this
                    // listener after stopUpdatingLocation has already cleared mService.
                    locationManager.removeUpdates(LocationService.this);
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
            mPendingUpdate = true;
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
    }

    /**
     * Stores the context that every later call reads; it must be set before startUpdatingLocation.
     */
    public static void init(Context context) {
        sContext = context;
    }

    public static void startUpdatingLocation()  {
        // An existing service is reused, so a repeated start only requests updates again for the
        // same listener.
        if (mService == null) {
            try {
                mService = new LocationService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mService != null) {
            mService.requestUpdate();
        }
    }

    public static void stopUpdatingLocation() {
        if (mService != null) {
            mService.removeRequestUpdate();
        }

        // Cleared at once while the removal task may still be queued on the UI thread; from here
        // getLatitude, getLongitude and isPendingUpdate report 0, 0 and false.
        mService = null;
    }

    public static double getLatitude() {
        // Returns 0 when there is no service or no fix yet.
        if (mService == null || mService.mLocation == null)
            return 0;

        return mService.mLocation.getLatitude();
    }

    public static double getLongitude() {
        if (mService == null || mService.mLocation == null)
            return 0;

        return mService.mLocation.getLongitude();
    }

    public static boolean isPendingUpdate() {
        QLog.Log(TAG, "get into the is pending update");

        if (mService != null) {
            QLog.Log(TAG, "mService is not null");
            return mService.mPendingUpdate;
        }
        else {
            QLog.Log(TAG, "mService is null");
            return false;
        }
    }

    public static void setPendingUpdate(boolean isPendingUpdate) {
        if (mService != null) {
            // Stores false, so the flag stays down until the next onLocationChanged raises it.
            mService.mPendingUpdate = false;
        }
    }

    /**
     * Builds two Location objects whose provider strings are only labels, and returns
     * Location.distanceTo in meters, widened from float to double.
     */
    public static double calcGPSDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        Location locationA = new Location("point A");
        locationA.setLatitude(startLatitude);
        locationA.setLongitude(startLongitude);
        Location locationB = new Location("point B");
        locationB.setLatitude(endLatitude);
        locationB.setLongitude(endLongitude);

        return locationA.distanceTo(locationB);
    }
}
