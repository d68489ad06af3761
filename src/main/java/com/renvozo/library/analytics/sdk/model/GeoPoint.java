package com.renvozo.library.analytics.sdk.model;

/**
 * A geographic Point in coordinates (degrees).
 */
public class GeoPoint {
    private final double longitude;
    private final double latitude;

    /**
     * Longitude comes first here and in parse, the reverse of the usual latitude/longitude order.
     */
    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Expects "longitude:latitude". Any other number of parts returns null, and a non-numeric part
     * throws NumberFormatException.
     */
    public static GeoPoint parse(String str) {
        String[] parts = str.split(":");
        if (parts.length != 2) {
            return null;
        }
        return new GeoPoint(Double.valueOf(parts[0]), Double.valueOf(parts[1]));
    }

    /**
     * Latitude, in degrees
     *
     * @return latitude coordinate
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Longitude, in degrees
     *
     * @return longitude coordinate
     */
    public double getLongitude() {
        return longitude;
    }
}
