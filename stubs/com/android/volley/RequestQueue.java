// Stand-in for Volley's request queue: the fields its owner drives by hand.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestQueue {
    public final AtomicInteger mSequenceGenerator = new AtomicInteger();
    public final Set<Request<?>> mCurrentRequests = new HashSet<>();
    public final BlockingQueue<Request<?>> mCacheQueue = new LinkedBlockingQueue<>();
    public final BlockingQueue<Request<?>> mNetworkQueue = new LinkedBlockingQueue<>();
    public final DiskBasedCache mCache;
    public final BasicNetwork mNetwork;
    public final Handler mDelivery = new Handler(Looper.getMainLooper());
    public final NetworkDispatcher[] mDispatchers = new NetworkDispatcher[4];
    public CacheDispatcher mCacheDispatcher;

    public RequestQueue(DiskBasedCache cache, BasicNetwork network) {
        this.mCache = cache;
        this.mNetwork = network;
    }

    /**
     * Only logs the in-flight count; Volley's version takes a request and event and passes them to
     * registered listeners.
     */
    public void sendRequestEvent() {
        Log.v("RequestQueue", "request queued, " + mCurrentRequests.size() + " in flight");
    }
}
