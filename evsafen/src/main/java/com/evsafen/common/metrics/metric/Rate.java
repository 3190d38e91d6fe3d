/*
 * Metric item with a Double value, fed by mark calls with one or a given amount.
 */
package com.evsafen.common.metrics.metric;

/**
 * mark()方法类似于 Counter.inc()
 */
public interface Rate extends MetricItem<Double>{

    @Override
    Double getValue();

    void mark();

    void mark(long value);

}
