package com.evsafen.common;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes the list's elements in turn; the list must be non-empty.
 */
public class RoundRobinSelectStrategy<T> implements SelectStrategy<T> {

    private final AtomicInteger next = new AtomicInteger();

    @Override
    public T doSelect(List<T> container) {
        // Masking the sign bit keeps the index non-negative after the counter wraps past
        // Integer.MAX_VALUE.
        return container.get((next.getAndIncrement() & Integer.MAX_VALUE) % container.size());
    }
}
