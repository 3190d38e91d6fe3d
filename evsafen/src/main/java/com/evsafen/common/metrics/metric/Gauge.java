/*
 * Metric item whose value is read as a Double through getValue.
 */
package com.evsafen.common.metrics.metric;

public interface Gauge extends MetricItem<Double> {

    @Override
    Double getValue();

}
