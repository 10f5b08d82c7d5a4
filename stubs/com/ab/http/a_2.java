/*
 * Stand-in for the binary (download) response listener of the andbase HTTP library
 * (com.ab.http), which no registry serves. Same order of calls as d.
 */
package com.ab.http;

public abstract class a_2 {

    /** Start. */
    public void c() {
    }

    /** Success: the bytes of a 2xx answer. */
    public abstract void a(int statusCode, byte[] bytes);

    /** Failure. */
    public void a(int statusCode, String content, Throwable error) {
    }

    /** Finish. */
    public void a() {
    }
}
