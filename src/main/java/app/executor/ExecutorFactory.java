package app.executor;

import A2.F_2;

import K1.b;
import K1.c_2;
import K1.d_2;

import L1.e;
import L1.s_2;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements e {
    public static final ExecutorFactory blockingFactory = new ExecutorFactory(0);
    public static final ExecutorFactory lightweightFactory = new ExecutorFactory(1);
    public static final ExecutorFactory backgroundFactory = new ExecutorFactory(2);
    public static final ExecutorFactory uiThreadFactory = new ExecutorFactory(3);
    public final int variant;

    public ExecutorFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object d(F.e c) {
        switch (this.variant) {
            case 0:
                Object objD = c.d(new s_2(K1.a_2.class, Executor.class));
                t2.e.d(objD, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                Executor executor = (Executor) objD;
                return new F_2(executor);
            case 1:
                Object objD2 = c.d(new s_2(c_2.class, Executor.class));
                t2.e.d(objD2, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                Executor executor2 = (Executor) objD2;
                return new F_2(executor2);
            case 2:
                Object objD3 = c.d(new s_2(b.class, Executor.class));
                t2.e.d(objD3, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                Executor executor3 = (Executor) objD3;
                return new F_2(executor3);
            default:
                Object objD4 = c.d(new s_2(d_2.class, Executor.class));
                t2.e.d(objD4, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                Executor executor4 = (Executor) objD4;
                return new F_2(executor4);
        }
    }
}
