/*
 * Process-wide thread pool for advert work, built lazily by getExecutor() with double-checked
 * locking and using threads from WzAdvertThreadFactory.
 */
package com.fendatro.advert.core.threadexcutor;

import com.fendatro.advert.common.util.log.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WzAdvertExecutor extends ThreadPoolExecutor{
    private static final int capacity = 2;
    /**
     * Core and maximum sizes are both five and the queue is unbounded, so at most five threads run
     * and further tasks wait in the queue rather than spawning new threads.
     */
    private static final int corePoolSize = 5;
    private static final int maximumPoolSize =5;
    private static final long keepAliveTime = 0l;
    private static final TimeUnit unit = TimeUnit.SECONDS;
    /**
     * volatile lets the double-checked locking in getExecutor() publish a fully constructed pool
     * to other threads.
     */
    private static volatile WzAdvertExecutor executor;

    public WzAdvertExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    public static WzAdvertExecutor getExecutor(){
        if (executor==null){
            synchronized (WzAdvertExecutor.class){
                if (executor==null)
                    executor=new WzAdvertExecutor(corePoolSize,maximumPoolSize,keepAliveTime,unit,
                            new LinkedBlockingQueue<Runnable>(),new WzAdvertThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy(){
                                @Override
                                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                                    Log.e("Task " + r.toString() + " rejected by " + e.toString());
                                }
                            });
            }
        }
        return executor;

    }
}
