/*
 * Runs each runnable on its own newly built single-thread executor. The executor is shut down
 * right after the task is submitted, so its thread ends once the task finishes.
 */
package com.valmedex.client.util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
    public static ThreadPoolExecutor runAsync(Runnable runnable) {
        StringBuilder poolName = new StringBuilder();
        poolName.append("asynchronousRun-pool-");
        // The pool name comes from the runnable's hash code, which may repeat, so names are not
        // guaranteed unique.
        poolName.append(runnable.hashCode());
        return ThreadUtil.runOnNamedThread(runnable, poolName.toString());
    }

    public static ThreadPoolExecutor runOnNamedThread(Runnable runnable, String tag) {
        Logger.debug("ThreadUtil", tag);
        StringBuilder threadFacBuilder = new StringBuilder();
        threadFacBuilder.append("tnt-");
        threadFacBuilder.append(tag);
        threadFacBuilder.append("-%d");
        // Guava fills %d with a counter starting at 0, so tag "x" yields the thread name
        // "tnt-x-0".
        ThreadFactory factory = new ThreadFactoryBuilder().setNameFormat(threadFacBuilder.toString()).build();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(1), factory, new ThreadPoolExecutor.AbortPolicy());
        executor.execute(runnable);
        executor.shutdown();
        return executor;
    }
}
