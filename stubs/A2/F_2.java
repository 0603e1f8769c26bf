// Stand-in for the coroutine library's dispatcher built on an Executor, which it holds.
package A2;

import java.util.concurrent.Executor;

public final class F_2 {
    public final Executor executor;

    public F_2(Executor executor) {
        this.executor = executor;
    }
}
