package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's CoordinateConverter (not served by any registry): converts a
 * point from the coordinates that other Chinese maps (AMap, here) use, GCJ-02 (CoordType.COMMON),
 * into Baidu's BD-09, with the public GCJ-02 to BD-09 formula.
 */
public class CoordinateConverter {

    /** The coordinate system a point comes from. */
    public enum CoordType {
        COMMON
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /** The BD-09 point, or null when no point or source system was given. */
    public LatLng convert() {
        if (coord == null || from != CoordType.COMMON) {
            return null;
        }
        double x = coord.longitude;
        double y = coord.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
