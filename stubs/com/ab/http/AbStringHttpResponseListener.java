/*
 * Stand-in for the string response listener of the andbase HTTP library (com.ab.http), which no
 * registry serves: a 2xx answer's body goes to onSuccess(status, body).
 */
package com.ab.http;

public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

    /** Success: the body of a 2xx answer. */
    public abstract void onSuccess(int statusCode, String content);
}
