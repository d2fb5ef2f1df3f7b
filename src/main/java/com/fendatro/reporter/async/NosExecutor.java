package com.fendatro.reporter.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool the reporter's network tasks run on.
 */
public class NosExecutor {
    private static ExecutorService executor;

    public static synchronized ExecutorService getNOSExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, r -> {
                Thread thread = new Thread(r, "NosExecutor");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
