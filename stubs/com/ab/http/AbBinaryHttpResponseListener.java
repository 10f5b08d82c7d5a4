/*
 * Stand-in for the binary (download) response listener of the andbase HTTP library
 * (com.ab.http), which no registry serves: a 2xx answer's bytes go to onSuccess(status, bytes).
 */
package com.ab.http;

public abstract class AbBinaryHttpResponseListener extends AbHttpResponseListener {

    /** Success: the bytes of a 2xx answer. */
    public abstract void onSuccess(int statusCode, byte[] bytes);
}
