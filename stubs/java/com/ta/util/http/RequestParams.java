/*
 * Stand-in for RequestParams of the com.ta.util.http library, which no package registry serves. It hands
 * everything on to loopj's android-async-http 1.4.4, whose calls are the same.
 */
package com.ta.util.http;

/**
 * Only the no-argument constructor exists here, since Java does not inherit constructors; loopj's
 * RequestParams also accepts a map or a key and value.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
