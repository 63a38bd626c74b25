// Stand-in for the AMap search SDK (com.amap.api.services): the app only names this result type in its listener.
package com.amap.api.services.route;

public class RideRouteResult {
}
