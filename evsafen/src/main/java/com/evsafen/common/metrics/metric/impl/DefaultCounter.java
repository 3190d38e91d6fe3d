/*
 * Count kept in a LongAdder, which spreads concurrent increments over cells and adds them up on
 * read.
 */
package com.evsafen.common.metrics.metric.impl;

import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.metric.Counter;

import java.util.concurrent.atomic.LongAdder;

/**
 * A running count; reading it does not reset it.
 */
public class DefaultCounter extends AbstractMetricItem<Long> implements Counter {

    private final LongAdder count = new LongAdder();

    public DefaultCounter(MetricConfig metricConfig) {
        super(metricConfig);
    }

    @Override
    public void inc() {
        count.increment();
    }

    @Override
    public void dec() {
        count.decrement();
    }

    @Override
    public void inc(long delta) {
        count.add(delta);
    }

    @Override
    public void dec(long delta) {
        // Negates delta, so dec(3) equals inc(-3).
        count.add(-delta);
    }

    @Override
    public Long getValue() {
        // sum is not an atomic snapshot: increments racing with this read may or may not be
        // included.
        return count.sum();
    }

    @Override
    public Long peekValue() {
        return count.sum();
    }
}
