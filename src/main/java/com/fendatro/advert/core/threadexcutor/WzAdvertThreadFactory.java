/*
 * Makes threads named WzAdvert-1, WzAdvert-2 and so on, so the executor's threads can be told
 * apart.
 */
package com.fendatro.advert.core.threadexcutor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the ad executor's threads.
 */
public class WzAdvertThreadFactory implements ThreadFactory {

    /**
     * Atomic, so names stay unique when threads are made concurrently.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "WzAdvert-" + count.getAndIncrement());
    }
}
