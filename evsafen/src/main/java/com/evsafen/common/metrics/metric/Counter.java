/*
 * Metric item holding a Long count that moves up or down by one or by a given delta.
 */
package com.evsafen.common.metrics.metric;

public interface Counter extends MetricItem<Long>{

    void inc();

    void dec();

    void inc(long delta);

    void dec(long delta);

    @Override
    Long getValue();
}
