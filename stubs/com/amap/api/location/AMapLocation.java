// Stands in for com.amap.api.location.AMapLocation (AMap location SDK): one reported location,
// an android.location.Location with an error code (0 when located) and an address text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** Located. */
    public static final int LOCATION_SUCCESS = 0;
    /** The app holds no location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** The error code: 0 when located, 12 without location permission. */
    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The address of the location ("" when the client was not asked for addresses). */
    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", latitude=" + getLatitude()
                + ", longitude=" + getLongitude() + ", address=" + address + "}";
    }
}
