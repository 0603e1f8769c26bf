// Stand-in for the HTTP request library's base request: a GET of a URL, its queue (p),
// its sequence number (o), whether its response is cached (q), and its two listener interfaces.
package m0;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

public abstract class Request<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    public final String url;
    public final ErrorListener errorListener;
    public int o;
    public h_2 p;
    public boolean q = true;

    protected Request(String url, ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public void a(String marker) {
        Log.v("Request", "[" + o + "] " + marker + " " + url);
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
            if (p != null) {
                synchronized (p.b) {
                    p.b.remove(this);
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
