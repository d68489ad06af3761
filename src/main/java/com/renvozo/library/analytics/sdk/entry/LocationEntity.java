/*
 * Holds a fixed longitude/latitude pair and converts it to and from text with longitude first,
 * then latitude, joined by a colon, so "120.5:30.25" parses back to longitude 120.5.
 */
package com.renvozo.library.analytics.sdk.entry;

public class LocationEntity {

    public static final String SPLIT = ":";

    public LocationEntity(double longitude, double latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
    }

    private final double mLongitude;

    private final double mLatitude;

    public static LocationEntity formString(String entity) {
        // Any other part count yields null; a non-numeric part makes Double.valueOf throw.
        String[] all = entity.split(SPLIT);
        if (all.length != 2)
            return null;

        return new LocationEntity(Double.valueOf(all[0]), Double.valueOf(all[1]));
    }

    public static String toString(double longitude, double latitude) {
        return String.valueOf(longitude) + SPLIT + String.valueOf(latitude);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
