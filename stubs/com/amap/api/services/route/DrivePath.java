// Stand-in for the AMap search SDK (com.amap.api.services): one drive route, its steps and length in metres.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;
    private final float distance;

    DrivePath(List<DriveStep> steps, float distance) {
        this.steps = steps;
        this.distance = distance;
    }

    public List<DriveStep> getSteps() { return steps; }
    public float getDistance() { return distance; }
}
