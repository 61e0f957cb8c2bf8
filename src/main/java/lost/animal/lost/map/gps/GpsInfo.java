/*
 * All the work happens in the constructor. It reads the last fix of each permitted and enabled
 * provider once and keeps the newer one, and later calls only read that stored fix. The coordinate
 * getters fall back to 0, so callers check isGetLocation first.
 */
package lost.animal.lost.map.gps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position, read once from the GPS and network providers when made.
 * Without location permission, or with both providers off or silent, there is no position.
 */
public class GpsInfo {

    private Location location;

    public GpsInfo(Activity activity) {
        boolean fine = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || (!fine && !coarse)) {
            return;
        }
        try {
            // The GPS provider is asked only with fine permission; the network provider is asked
            // with either permission.
            if (fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = newer(location, locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = newer(location, locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
        } catch (SecurityException e) {
            // If the platform refuses either call, any fix already found is dropped as well.
            location = null;
        }
    }

    /**
     * Picks the fix with the later timestamp, and a tie keeps the first. Example: a GPS fix at
     * time 1000 and a network fix at 2000 gives the network fix.
     */
    private static Location newer(Location a, Location b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return b.getTime() > a.getTime() ? b : a;
    }

    public boolean isGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // 0 is also a real coordinate, so only isGetLocation tells a missing fix apart.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
