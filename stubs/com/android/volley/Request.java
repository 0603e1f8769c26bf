// Stand-in for Volley's base request: a GET of a URL, its queue, its sequence number and whether
// its response is cached.
package com.android.volley;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

public abstract class Request<T> {
    public final String url;
    public final Response.ErrorListener errorListener;
    public int mSequence;
    public RequestQueue mRequestQueue;
    public boolean mShouldCache = true;

    protected Request(String url, Response.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public void addMarker(String marker) {
        Log.v("Request", "[" + mSequence + "] " + marker + " " + url);
    }

    protected abstract T parse(byte[] body);

    protected abstract void deliver(T response);

    // The queue's next request, or null once the dispatcher has been interrupted to quit
    static Request<?> next(BlockingQueue<Request<?>> queue, BooleanSupplier quit) {
        while (true) {
            try {
                return queue.take();
            } catch (InterruptedException e) {
                if (quit.getAsBoolean()) {
                    return null;
                }
            }
        }
    }

    // Hands the body, or the error, to the listeners on the delivery's thread
    final void post(Handler delivery, byte[] body, Exception error) {
        delivery.post(() -> {
            if (mRequestQueue != null) {
                synchronized (mRequestQueue.mCurrentRequests) {
                    mRequestQueue.mCurrentRequests.remove(this);
                }
            }
            if (error != null) {
                errorListener.onErrorResponse(error);
            } else {
                deliver(parse(body));
            }
        });
    }
}
