/*
 * Stand-in for the response listener base of the andbase HTTP library (com.ab.http), which no
 * registry serves: what the string and the binary listener share. The client calls onStart()
 * before the request, then the listener's onSuccess or onFailure(status, message, error), then
 * onRequestFinish() when done, all on the main thread.
 */
package com.ab.http;

public abstract class AbHttpResponseListener {

    /** Start. */
    public void onStart() {
    }

    /** Failure: no answer, or an answer that isn't 2xx. */
    public void onFailure(int statusCode, String content, Throwable error) {
    }

    /** Finish. */
    public void onRequestFinish() {
    }
}
