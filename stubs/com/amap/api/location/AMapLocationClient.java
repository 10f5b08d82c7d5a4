// Stands in for com.amap.api.location.AMapLocationClient (AMap location SDK) as a plain device:
// once started it reports, on the main thread, right away and then once per interval until
// stopped, the location set by the system properties cplusschool.location.lat,
// cplusschool.location.lon and cplusschool.location.address (defaults: a point in Jinan),
// with error code 0, or error code 12 while the app holds no location permission.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

public class AMapLocationClient {

    private static final double DEFAULT_LATITUDE = 36.55;
    private static final double DEFAULT_LONGITUDE = 116.75;
    private static final String DEFAULT_ADDRESS = "山东省济南市历下区";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    /** Starts locating: the first report follows at once. */
    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    /** Stops locating. */
    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Unlike the AMap SDK, which finds the device's position by satellite, Wi-Fi or cell data,
     * this stub reads no sensor: it checks only the two location permissions and otherwise returns
     * the point from the system properties (36.55, 116.75 by default). So every report carries
     * error code 0 or 12 and no other.
     */
    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("device");
        boolean permitted =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permitted) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return location;
        }
        location.setLatitude(number("cplusschool.location.lat", DEFAULT_LATITUDE));
        location.setLongitude(number("cplusschool.location.lon", DEFAULT_LONGITUDE));
        location.setTime(System.currentTimeMillis());
        if (option.isNeedAddress()) {
            location.setAddress(System.getProperty("cplusschool.location.address", DEFAULT_ADDRESS));
        }
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        return location;
    }

    private static double number(String property, double fallback) {
        String value = System.getProperty(property);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
