// Stand-in for the AMap search SDK (com.amap.api.services): a traffic section of a drive step.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import java.util.List;

public class TMC {
    private final String status;
    private final List<LatLonPoint> polyline;

    TMC(String status, List<LatLonPoint> polyline) {
        this.status = status;
        this.polyline = polyline;
    }

    public String getStatus() { return status; }
    public List<LatLonPoint> getPolyline() { return polyline; }
}
