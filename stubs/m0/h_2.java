// Stand-in for the HTTP request library's queue: the fields its owner drives by hand.
package m0;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import d.o_2;

public final class h_2 {
    public final AtomicInteger a = new AtomicInteger();
    public final Set<Request<?>> b = new HashSet<>();
    public final BlockingQueue<Request<?>> c = new LinkedBlockingQueue<>();
    public final BlockingQueue<Request<?>> d = new LinkedBlockingQueue<>();
    public final n0.c_2 e;
    public final o_2 f;
    public final Handler g = new Handler(Looper.getMainLooper());
    public final f[] h = new f[4];
    public c_2 i;

    public h_2(n0.c_2 cache, o_2 network) {
        this.e = cache;
        this.f = network;
    }

    public void a() {
        Log.v("RequestQueue", "request queued, " + b.size() + " in flight");
    }
}
