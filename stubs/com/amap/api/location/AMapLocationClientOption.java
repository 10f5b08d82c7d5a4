// Stands in for com.amap.api.location.AMapLocationClientOption (AMap location SDK): how an
// AMapLocationClient reports, set through the names its callers use.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000L;
    private boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    /** The location mode (setLocationMode under its short name). */
    public AMapLocationClientOption a(AMapLocationMode mode) {
        return setLocationMode(mode);
    }

    /** Milliseconds between two reports while the client runs. */
    public AMapLocationClientOption a(long interval) {
        this.interval = Math.max(1000L, interval);
        return this;
    }

    /** Whether reports carry an address. */
    public AMapLocationClientOption c(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    long getInterval() {
        return interval;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
