/*
 * Gauge with no stored value: both reads call the current computer, so reading never resets
 * anything.
 */
package com.evsafen.common.metrics.metric.impl;

import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.metric.Gauge;
import com.evsafen.common.metrics.metric.GaugeComputer;

/**
 * A gauge whose value its computer works out on every read.
 */
public class ComputedGauge extends AbstractMetricItem<Double> implements Gauge {

    /**
     * Volatile so a computer swapped in by Metrics.gauge is seen by threads already reading this
     * gauge.
     */
    private volatile GaugeComputer computer;

    public ComputedGauge(MetricConfig metricConfig, GaugeComputer computer) {
        super(metricConfig);
        this.computer = computer;
    }

    public void setComputer(GaugeComputer computer) {
        this.computer = computer;
    }

    @Override
    public Double getValue() {
        return computer.compute();
    }

    @Override
    public Double peekValue() {
        return computer.compute();
    }
}
