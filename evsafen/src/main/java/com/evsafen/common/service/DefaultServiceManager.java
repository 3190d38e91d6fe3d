/*
 * Starts every Lifecycle extension in sorted name order, pushing each that started onto a stack;
 * stop pops it, so parts stop in reverse, and the shared lock keeps the two from interleaving.
 */
package com.evsafen.common.service;

import com.evsafen.common.extension.ServiceLoader;
import com.evsafen.common.service.lifecycle.Lifecycle;

import java.util.ArrayDeque;
import java.util.Deque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A lifecycle that fails to start stops the start; one that fails to stop is logged and the rest
 * still stop.
 */
public class DefaultServiceManager implements ServiceManager {

    private static final Logger logger = LoggerFactory.getLogger(DefaultServiceManager.class);

    private final ApplicationContainer container = new ApplicationContainer();

    private final Deque<Lifecycle> started = new ArrayDeque<>();

    @Override
    public ApplicationContainer getContainer() {
        return container;
    }

    @Override
    public synchronized void start() {
        ServiceLoader<Lifecycle> serviceLoader = ServiceLoader.load(Lifecycle.class);
        for (String name : serviceLoader.getExtensionNames()) {
            Lifecycle lifecycle = serviceLoader.get(name);
            try {
                lifecycle.start();
            } catch (Throwable e) {
                // The failing lifecycle is not pushed, but those started before it stay on the
                // stack, so a later stop still stops them.
                throw new IllegalStateException("lifecycle " + name + " failed to start", e);
            }
            started.push(lifecycle);
        }
    }

    @Override
    public synchronized void stop() {
        // Example: a, b, c started in that order stop as c, b, a; the stack is empty afterwards.
        while (!started.isEmpty()) {
            Lifecycle lifecycle = started.pop();
            try {
                lifecycle.stop();
            } catch (Throwable e) {
                logger.error("lifecycle {} failed to stop", lifecycle, e);
            }
        }
    }
}
