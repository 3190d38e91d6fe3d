package com.evsafen.common.metrics.metric.impl;

import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.metric.ResettableGauge;

/**
 * Holds the last value set, or with averaging the mean of the values set, since the last
 * getValue, which returns it and resets to 0.
 */
public class DefaultResettableGauge extends AbstractMetricItem<Double> implements ResettableGauge {

    private final boolean averaging;

    private double sum;

    private long updates;

    public DefaultResettableGauge(MetricConfig metricConfig, boolean averaging) {
        super(metricConfig);
        this.averaging = averaging;
    }

    @Override
    public synchronized void update(double value) {
        // Without averaging, each update replaces the sum and sets the count to 1, so the value is
        // the last one set.
        sum = averaging ? sum + value : value;
        updates = averaging ? updates + 1 : 1;
    }

    @Override
    public synchronized Double getValue() {
        Double value = peekValue();
        sum = 0;
        updates = 0;
        return value;
    }

    @Override
    public synchronized Double peekValue() {
        // Example, averaging: updates 2 and 4 give 6 / 2 = 3.0; no updates give 0.0.
        return updates == 0 ? 0.0 : sum / updates;
    }

    @Override
    public synchronized boolean isReset() {
        return updates == 0;
    }
}
