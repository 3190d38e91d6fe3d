/*
 * Counts marks under the object's lock and divides by the nanoseconds since the interval began,
 * scaled to seconds.
 */
package com.evsafen.common.metrics.metric.impl;

import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.metric.Rate;

import java.util.concurrent.TimeUnit;

/**
 * Events per second over the interval since the last getValue.
 */
public class DefaultRate extends AbstractMetricItem<Double> implements Rate {

    private long count;

    private long intervalStart = System.nanoTime();

    public DefaultRate(MetricConfig metricConfig) {
        super(metricConfig);
    }

    @Override
    public void mark() {
        mark(1);
    }

    @Override
    public synchronized void mark(long value) {
        count += value;
    }

    @Override
    public synchronized Double getValue() {
        // Example: 5 marks over 0.5 s give 10.0; the count and start then reset, opening the next
        // interval.
        Double rate = peekValue();
        count = 0;
        intervalStart = System.nanoTime();
        return rate;
    }

    @Override
    public synchronized Double peekValue() {
        // Floored at 1 ns so a read right after a reset never divides by zero.
        long elapsed = Math.max(1, System.nanoTime() - intervalStart);
        return count * (double) TimeUnit.SECONDS.toNanos(1) / elapsed;
    }
}
