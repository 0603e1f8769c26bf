/*
 * Supplies Firebase component factories that turn an Executor from the component container into a
 * kotlinx.coroutines dispatcher. The four shared instances differ only in variant, which picks the
 * qualifier annotation used for the lookup when create is called. Each call to create wraps
 * whatever executor the container returns at that moment.
 */
package app.executor;

import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.firebase.annotations.concurrent.Lightweight;
import com.google.firebase.annotations.concurrent.UiThread;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.ExecutorsKt;

public final class ExecutorFactory implements ComponentFactory {
    public static final ExecutorFactory blockingFactory = new ExecutorFactory(0);
    public static final ExecutorFactory lightweightFactory = new ExecutorFactory(1);
    public static final ExecutorFactory backgroundFactory = new ExecutorFactory(2);
    public static final ExecutorFactory uiThreadFactory = new ExecutorFactory(3);
    /**
     * Selects the qualifier in create: 0 is Blocking, 1 is Lightweight, 2 is Background, and any
     * other value, including 3, is UiThread.
     */
    public final int variant;

    public ExecutorFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object create(ComponentContainer c) {
        // The default branch takes every value outside 0 to 2, so for example new
        // ExecutorFactory(7) resolves the UiThread executor.
        switch (this.variant) {
            case 0:
                Executor executor = c.get(Qualified.qualified(Blocking.class, Executor.class));
                // Throws if the container returned null, so from never wraps a null executor; the
                // string is only the message for that failure.
                Intrinsics.checkNotNullExpressionValue(executor, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                // Wraps the executor as a coroutine dispatcher; every branch ends with the same
                // conversion.
                return ExecutorsKt.from(executor);
            case 1:
                Executor executor2 = c.get(Qualified.qualified(Lightweight.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(executor2, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                return ExecutorsKt.from(executor2);
            case 2:
                Executor executor3 = c.get(Qualified.qualified(Background.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(executor3, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                return ExecutorsKt.from(executor3);
            default:
                Executor executor4 = c.get(Qualified.qualified(UiThread.class, Executor.class));
                Intrinsics.checkNotNullExpressionValue(executor4, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                return ExecutorsKt.from(executor4);
        }
    }
}
