// Stand-in for Volley's cache dispatcher: a hit is delivered, a miss goes on to the network queue.
package com.android.volley;

import android.os.Handler;

import com.android.volley.toolbox.DiskBasedCache;

import java.util.concurrent.BlockingQueue;

public final class CacheDispatcher extends Thread {
    private final BlockingQueue<Request<?>> cacheQueue;
    private final BlockingQueue<Request<?>> networkQueue;
    private final DiskBasedCache cache;
    private final Handler delivery;
    private volatile boolean quit;

    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue, DiskBasedCache cache, Handler delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (true) {
            Request<?> request = Request.next(cacheQueue, () -> quit);
            if (request == null) {
                return;
            }
            byte[] body = cache.get(request.url);
            // Any stored body is a hit here, however old; Volley's dispatcher sends expired
            // entries on to the network instead.
            if (body != null) {
                request.post(delivery, body, null);
            } else {
                networkQueue.add(request);
            }
        }
    }
}
