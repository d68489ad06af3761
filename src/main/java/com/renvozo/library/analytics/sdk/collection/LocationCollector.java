package com.renvozo.library.analytics.sdk.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.model.GeoPoint;
import com.renvozo.library.analytics.sdk.permission.PermissionUtils;

/**
 * A collector for GPS location.
 */
public class LocationCollector {
    /**
     * Get best last known location between GPS provider and network provider.
     *
     * @param manager The location manager.
     * @return The best last known location.
     */
    @SuppressLint("MissingPermission")
    @Nullable
    private static Location getBestLastLocation(LocationManager manager) {
        // Any exception, such as a missing provider or a permission failure, gives null.
        Location gpsLocation;
        try {
            // Get the last known location of GPS provider.
            gpsLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Get the last known location of network provider.
            Location networkLocation = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            long gpsLocationTime = 0;
            if (null != gpsLocation) {
                gpsLocationTime = gpsLocation.getTime();
            }

            long networkLocationTime = 0;
            if (null != networkLocation) {
                networkLocationTime = networkLocation.getTime();
            }

            // Return the location which's time is newer than another one.
            return 0 < gpsLocationTime - networkLocationTime ? gpsLocation : networkLocation;
        } catch (Exception e) {
            gpsLocation = null;
        }
        return gpsLocation;
    }

    @Nullable
    @Size(2)
    public static GeoPoint getLocation(String cachedLocation) {
        // The switch and privacy checks run before the cache. A cached point is returned without
        // the system-info, restriction and permission checks that apply to a live lookup.
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (dispatcher == null) {
            return null;
        }

        if (!dispatcher.isSwitchOn(Switcher.LOCATION) || !dispatcher.isPrivacyAllowed(PrivacyControl.C_GPS)) {
            return null;
        }
        GeoPoint location = null;
        if (!TextUtils.isEmpty(cachedLocation)) {
            // The cached string must be "longitude:latitude"; anything else falls through to a
            // live lookup.
            location = GeoPoint.parse(cachedLocation);
        }
        if (location != null) {
            // Cached location.
            return location;
        }

        if (!dispatcher.isSystemInfoAllowed()) {
            return null;
        }

        Context context = dispatcher.getContext();
        if (context == null) {
            return null;
        }

        // Location is always null here, so a restricted state returns null.
        if (dispatcher.isCollectionRestricted()) {
            return location;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }

        // Both the coarse and the fine permission are required, not either one.
        if (!PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                || !PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return null;
        }

        Location lastLocation = getBestLastLocation(locationManager);
        if (lastLocation == null) {
            return null;
        }

        return new GeoPoint(lastLocation.getLongitude(), lastLocation.getLatitude());
    }
}
