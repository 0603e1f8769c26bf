// Stand-in for Volley's network dispatcher: performs each request, caches what should be cached,
// and delivers the body or the error; mQuit is the quit flag.
package com.android.volley;

import android.os.Handler;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

public final class NetworkDispatcher extends Thread {
    public volatile boolean mQuit;
    private final BlockingQueue<Request<?>> queue;
    private final BasicNetwork network;
    private final DiskBasedCache cache;
    private final Handler delivery;

    public NetworkDispatcher(BlockingQueue<Request<?>> queue, BasicNetwork network, DiskBasedCache cache, Handler delivery) {
        this.queue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        while (true) {
            Request<?> request = Request.next(queue, () -> mQuit);
            if (request == null) {
                return;
            }
            try {
                byte[] body = network.performRequest(request);
                // Caches on mShouldCache alone; Volley's dispatcher also needs the parsed response
                // to carry a cache entry.
                if (request.mShouldCache) {
                    cache.put(request.url, body);
                }
                request.post(delivery, body, null);
            } catch (IOException e) {
                request.post(delivery, null, e);
            }
        }
    }
}
