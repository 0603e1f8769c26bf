package app.executor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.junit.Test;

import A2.F_2;
import L1.s_2;

// Also the example: the component runtime hands each factory its container and takes the dispatcher
public class ExecutorFactoryTest {
    @Test
    public void eachFactoryDispatchesOnItsOwnExecutor() {
        Map<s_2, Object> executors = new HashMap<>();
        Class<?>[] qualifiers = {K1.a_2.class, K1.c_2.class, K1.b.class, K1.d_2.class};
        ExecutorFactory[] factories = {ExecutorFactory.blockingFactory, ExecutorFactory.lightweightFactory,
                ExecutorFactory.backgroundFactory, ExecutorFactory.uiThreadFactory};
        for (Class<?> qualifier : qualifiers) {
            Executor executor = Runnable::run;
            executors.put(new s_2(qualifier, Executor.class), executor);
        }
        for (int i = 0; i < factories.length; i++) {
            F_2 dispatcher = (F_2) factories[i].d(executors::get);
            assertSame(executors.get(new s_2(qualifiers[i], Executor.class)), dispatcher.executor);
        }
        executors.remove(new s_2(K1.b.class, Executor.class));
        NullPointerException missing = assertThrows(NullPointerException.class, () -> ExecutorFactory.backgroundFactory.d(executors::get));
        assertTrue(missing.getMessage().endsWith("must not be null"));
    }
}
