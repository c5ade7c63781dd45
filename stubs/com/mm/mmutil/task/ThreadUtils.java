// Stand-in for the maker's thread pool: runs tasks on background daemon threads.
package com.mm.mmutil.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mmutil-task");
        t.setDaemon(true);
        return t;
    });

    private ThreadUtils() {
    }

    // type is the maker's task class; all classes share one pool here.
    public static void execute(int type, Runnable task) {
        EXECUTOR.execute(task);
    }
}
