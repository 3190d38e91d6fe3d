/*
 * Metric item whose value is a TimeValue. It is fed either by explicit durations through update or
 * by timing work: a Context from time() whose stop returns a long, or a Callable, Supplier or
 * Runnable passed to time.
 */
package com.evsafen.common.metrics.metric;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public interface Timer extends MetricItem<TimeValue> {

    Context time();

    <T> T time(Callable<T> event) throws Exception;

    <T> T time(Supplier<T> event);

    void time(Runnable event);

    @Override
    TimeValue getValue();

    void update(long duration, TimeUnit unit);

    interface Context{
        long stop();
    }

}
