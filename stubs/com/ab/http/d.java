/*
 * Stand-in for the string response listener of the andbase HTTP library (com.ab.http), which no
 * registry serves. The client calls c() before the request, then a(status, body) or
 * a(status, message, error), then a() when done, all on the main thread.
 */
package com.ab.http;

public abstract class d {

    /** Start. */
    public void c() {
    }

    /** Success: the body of a 2xx answer. */
    public abstract void a(int statusCode, String content);

    /** Failure: no answer, or an answer that isn't 2xx. */
    public void a(int statusCode, String content, Throwable error) {
    }

    /** Finish. */
    public void a() {
    }
}
