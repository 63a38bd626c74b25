// Stand-in for the AMap search SDK (com.amap.api.services): the route server can't be had, so a drive
// search answers on the main thread from the query's own points: start, the passed-by points, end,
// joined leg by leg with their great-circle distance (code 1000).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import com.amap.api.services.core.LatLonPoint;
import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    public static final int SUCCESS = 1000;
    private final Handler main;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
        main = new Handler(context.getMainLooper());
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) { this.listener = listener; }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final LatLonPoint from = query.fromAndTo.getFrom(), to = query.fromAndTo.getTo();
        List<LatLonPoint> points = new ArrayList<>();
        points.add(from);
        if (query.passedBy != null) points.addAll(query.passedBy);
        points.add(to);
        List<DriveStep> steps = new ArrayList<>();
        float distance = 0;
        for (int i = 1; i < points.size(); i++) {
            DriveStep step = new DriveStep(points.get(i - 1), points.get(i));
            steps.add(step);
            distance += step.distance;
        }
        List<DrivePath> paths = new ArrayList<>();
        paths.add(new DrivePath(steps, distance));
        final DriveRouteResult result = new DriveRouteResult(paths, from, to);
        main.post(() -> { if (listener != null) listener.onDriveRouteSearched(result, SUCCESS); });
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedBy;

        /** mode, avoid polygons and avoid road are accepted; the straight-leg answer has nothing to apply them to. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedBy;
        }
    }

    public interface OnRouteSearchListener {
        void onDriveRouteSearched(DriveRouteResult result, int errorCode);
        void onBusRouteSearched(BusRouteResult result, int errorCode);
        void onRideRouteSearched(RideRouteResult result, int errorCode);
        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }
}
