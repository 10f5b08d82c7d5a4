/*
 * Stand-in for the string response listener of the andbase HTTP library (com.ab.http), which no
 * registry serves. The client calls onStart() before the request, then onSuccess(status,
 * body) or onFailure(status, message, error), then onRequestFinish() when done, all on the main
 * thread.
 */
package com.ab.http;

public abstract class AbStringHttpResponseListener {

    /** Start. */
    public void onStart() {
    }

    /** Success: the body of a 2xx answer. */
    public abstract void onSuccess(int statusCode, String content);

    /** Failure: no answer, or an answer that isn't 2xx. */
    public void onFailure(int statusCode, String content, Throwable error) {
    }

    /** Finish. */
    public void onRequestFinish() {
    }
}
