/*
 * Checks the four ExecutorFactory factories inside a Firebase ComponentRuntime. For each
 * qualifier, the runtime holds one component for its Executor and a CoroutineDispatcher component
 * that requires that executor and is built by the matching factory. Resolving each dispatcher must
 * give an ExecutorCoroutineDispatcher that wraps the very same executor. When one executor is
 * null, resolving its dispatcher must fail with a NullPointerException. QUALIFIERS and FACTORIES
 * are parallel arrays, paired by index.
 */
package app.executor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.firebase.annotations.concurrent.Lightweight;
import com.google.firebase.annotations.concurrent.UiThread;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

// Also the example: the component runtime hands each factory its container and takes the dispatcher
public class ExecutorFactoryTest {
    /**
     * The order here must match FACTORIES, because index i pairs a qualifier with its factory.
     */
    private static final List<Class<? extends Annotation>> QUALIFIERS = List.of(Blocking.class, Lightweight.class, Background.class, UiThread.class);
    private static final ExecutorFactory[] FACTORIES = {ExecutorFactory.blockingFactory, ExecutorFactory.lightweightFactory,
            ExecutorFactory.backgroundFactory, ExecutorFactory.uiThreadFactory};

    // A runtime with each qualifier's executor (null for the missing one) and its dispatcher made by the factory
    private static ComponentRuntime runtime(Executor[] executors) {
        // A direct executor, so the runtime's own work runs on the calling thread.
        ComponentRuntime.Builder builder = ComponentRuntime.builder(Runnable::run);
        for (int i = 0; i < FACTORIES.length; i++) {
            Executor executor = executors[i];
            Qualified<Executor> executorKey = Qualified.qualified(QUALIFIERS.get(i), Executor.class);
            // The factory captures this slot's executor, which may be null.
            builder.addComponent(Component.builder(executorKey).factory(c -> executor).build());
            builder.addComponent(Component.builder(Qualified.qualified(QUALIFIERS.get(i), CoroutineDispatcher.class))
                    .add(Dependency.required(executorKey)).factory(FACTORIES[i]).build());
        }
        return builder.build();
    }

    @Test
    public void eachFactoryDispatchesOnItsOwnExecutor() {
        Executor[] executors = {Runnable::run, Runnable::run, Runnable::run, Runnable::run};
        ComponentRuntime runtime = runtime(executors);
        for (int i = 0; i < FACTORIES.length; i++) {
            // The cast itself checks that each factory returns an executor-backed dispatcher.
            ExecutorCoroutineDispatcher dispatcher = (ExecutorCoroutineDispatcher) runtime.get(Qualified.qualified(QUALIFIERS.get(i), CoroutineDispatcher.class));
            // assertSame checks identity, so the dispatcher must hold this exact executor and not
            // a copy.
            assertSame(executors[i], dispatcher.getExecutor());
        }
        // Index 2 is Background in QUALIFIERS, so only that dispatcher lacks an executor.
        ComponentRuntime withoutBackground = runtime(new Executor[]{Runnable::run, Runnable::run, null, Runnable::run});
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> withoutBackground.get(Qualified.qualified(Background.class, CoroutineDispatcher.class)));
        // Only the end of the message is checked.
        assertTrue(missing.getMessage().endsWith("must not be null"));
    }
}
