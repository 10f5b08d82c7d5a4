/*
 * Stand-in for the binary (download) response listener of the andbase HTTP library
 * (com.ab.http), which no registry serves. Same order of calls as
 * AbStringHttpResponseListener.
 */
package com.ab.http;

public abstract class AbBinaryHttpResponseListener {

    /** Start. */
    public void onStart() {
    }

    /** Success: the bytes of a 2xx answer. */
    public abstract void onSuccess(int statusCode, byte[] bytes);

    /** Failure. */
    public void onFailure(int statusCode, String content, Throwable error) {
    }

    /** Finish. */
    public void onRequestFinish() {
    }
}
