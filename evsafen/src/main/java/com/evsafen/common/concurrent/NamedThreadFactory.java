/*
 * Names each new thread prefix-N from one atomic counter starting at 1, so concurrent calls never
 * hand out the same name.
 */
package com.evsafen.common.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named prefix-1, prefix-2, ...
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;

    private final AtomicInteger sequence = new AtomicInteger(1);

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + "-" + sequence.getAndIncrement());
        // As daemons these threads do not keep the JVM running once the other threads end.
        thread.setDaemon(true);
        return thread;
    }
}
