// Stand-in for Volley's response listeners: the body on success, the error on failure.
package com.android.volley;

public final class Response {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }
}
