// Stand-in for the HTTP request library's network dispatcher: performs each request, caches what
// should be cached, and delivers the body or the error; m is the quit flag.
package m0;

import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

import d.o_2;

public final class f extends Thread {
    public volatile boolean m;
    private final BlockingQueue<Request<?>> queue;
    private final o_2 network;
    private final n0.c_2 cache;
    private final Handler delivery;

    public f(BlockingQueue<Request<?>> queue, o_2 network, n0.c_2 cache, Handler delivery) {
        this.queue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        while (true) {
            Request<?> request = Request.next(queue, () -> m);
            if (request == null) {
                return;
            }
            try {
                byte[] body = network.perform(request);
                if (request.q) {
                    cache.put(request.url, body);
                }
                request.post(delivery, body, null);
            } catch (IOException e) {
                request.post(delivery, null, e);
            }
        }
    }
}
