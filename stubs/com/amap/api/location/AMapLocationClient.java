// Stand-in for the AMap location SDK (com.amap.api.location): a device stand-in that hands the device's
// location from Android's LocationManager (last known fix, then updates) to the listener the app sets,
// on the main thread; once-location stops after the first fix; an error code and text when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.List;

/**
 * The AMap SDK locates through its own positioning service. This stub reads only Android's
 * LocationManager providers, so fixes depend on what the device or test pushes.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override public void onLocationChanged(Location fix) { deliver(AMapLocation.of(context, fix)); }
        @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
        @Override public void onProviderEnabled(String provider) {}
        @Override public void onProviderDisabled(String provider) {}
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public boolean isStarted() { return started; }

    public void startLocation() {
        stopLocation();
        started = true;
        try {
            List<String> providers = manager.getProviders(true);
            Location last = null;
            for (String p : providers) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
            if (last != null) {
                post(AMapLocation.of(context, last));
                if (option.isOnceLocation()) return;
            } else if (providers.isEmpty()) {
                post(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOGPS, "定位失败，没有可用的定位服务"));
                return;
            }
            for (String p : providers) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(p)) {
                    manager.requestLocationUpdates(p, option.getInterval(), 0f, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Code 12 is the AMap SDK's missing-permission code. Here it comes from a
            // SecurityException thrown by LocationManager.
            post(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    private void post(final AMapLocation fix) {
        main.post(() -> deliver(fix));
    }

    private void deliver(AMapLocation fix) {
        if (!started) return;
        if (option.isOnceLocation()) stopLocation();
        if (listener != null) listener.onLocationChanged(fix);
    }
}
