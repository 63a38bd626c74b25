// Stand-in for the AMap search SDK (com.amap.api.services): one leg of a drive route between two points,
// with one traffic section over it (traffic is unknown without the route server).
package com.amap.api.services.route;

import android.location.Location;
import com.amap.api.services.core.LatLonPoint;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;
    private final List<TMC> tmcs;
    final float distance;

    DriveStep(LatLonPoint a, LatLonPoint b) {
        polyline = Arrays.asList(a, b);
        float[] out = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), out);
        distance = out[0];
        tmcs = Collections.singletonList(new TMC("未知", polyline));
    }

    public List<LatLonPoint> getPolyline() { return polyline; }
    public List<TMC> getTmcs() { return tmcs; }
}
