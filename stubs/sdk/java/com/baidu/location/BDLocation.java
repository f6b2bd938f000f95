/*
 * Stand-in for the Baidu Location SDK's BDLocation (not served by any registry): one location fix
 * as LocationClient hands it to its listeners (coordinates, city and the kind of fix).
 */
package com.baidu.location;

public class BDLocation {

    /**
     * Location type of a fix that failed on the server side; callers treat it as no fix.
     */
    public static final int TypeServerError = 167;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final int locType;

    public BDLocation(double latitude, double longitude, String city, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public int getLocType() {
        return locType;
    }
}
