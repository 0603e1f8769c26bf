// Stand-in for the HTTP request library's cache dispatcher: a hit is delivered, a miss goes on to the network queue.
package m0;

import android.os.Handler;

import java.util.concurrent.BlockingQueue;

public final class c_2 extends Thread {
    private final BlockingQueue<Request<?>> cacheQueue;
    private final BlockingQueue<Request<?>> networkQueue;
    private final n0.c_2 cache;
    private final Handler delivery;
    private volatile boolean quit;

    public c_2(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue, n0.c_2 cache, Handler delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void b() {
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
            if (body != null) {
                request.post(delivery, body, null);
            } else {
                networkQueue.add(request);
            }
        }
    }
}
