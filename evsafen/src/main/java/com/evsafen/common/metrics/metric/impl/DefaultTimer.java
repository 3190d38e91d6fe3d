/*
 * Aggregates durations under the object's lock in whole milliseconds; getValue returns a snapshot
 * and zeroes every field for the next interval, while peekValue leaves them.
 */
package com.evsafen.common.metrics.metric.impl;

import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.metric.TimeValue;
import com.evsafen.common.metrics.metric.Timer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Count, min, max and sum of the durations recorded since the last getValue, in milliseconds.
 */
public class DefaultTimer extends AbstractMetricItem<TimeValue> implements Timer {

    private long count;
    private long min;
    private long max;
    private long sum;

    public DefaultTimer(MetricConfig metricConfig) {
        super(metricConfig);
    }

    /**
     * The context's stop records the time since this call and returns it in nanoseconds.
     */
    @Override
    public Context time() {
        long start = System.nanoTime();
        // Each call of this stop measures from the same start and records another duration.
        return () -> {
            long duration = System.nanoTime() - start;
            update(duration, TimeUnit.NANOSECONDS);
            return duration;
        };
    }

    @Override
    public <T> T time(Callable<T> event) throws Exception {
        Context context = time();
        try {
            return event.call();
        } finally {
            // In finally, so a call that throws is still timed.
            context.stop();
        }
    }

    @Override
    public <T> T time(Supplier<T> event) {
        Context context = time();
        try {
            return event.get();
        } finally {
            context.stop();
        }
    }

    @Override
    public void time(Runnable event) {
        // The cast picks the Supplier overload, which has no checked exception, over the Callable
        // one.
        time((Supplier<Void>) () -> {
            event.run();
            return null;
        });
    }

    @Override
    public synchronized void update(long duration, TimeUnit unit) {
        // toMillis truncates: 1,500 microseconds count as 1 ms, and anything under 1 ms as 0.
        long millis = unit.toMillis(duration);
        // The first update sets min and max outright; otherwise the zeros left by a reset would
        // stick as the minimum.
        min = count == 0 ? millis : Math.min(min, millis);
        max = count == 0 ? millis : Math.max(max, millis);
        sum += millis;
        count++;
    }

    @Override
    public synchronized TimeValue getValue() {
        TimeValue value = peekValue();
        count = min = max = sum = 0;
        return value;
    }

    @Override
    public synchronized TimeValue peekValue() {
        return new TimeValue(count, min, max, sum);
    }
}
