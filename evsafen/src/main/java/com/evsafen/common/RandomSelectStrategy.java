/*
 * Picks one element of a list uniformly at random, using the calling thread's ThreadLocalRandom.
 */
package com.evsafen.common;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class RandomSelectStrategy<T> implements SelectStrategy<T> {
    @Override
    public T doSelect(List<T> container) {
        ThreadLocalRandom threadLocalRandom = ThreadLocalRandom.current();
        // nextInt(size) yields an index from 0 to size-1, and an empty list makes nextInt throw
        // IllegalArgumentException.
        return container.get(threadLocalRandom.nextInt(container.size()));
    }
}
