/*
 * Base for the item classes, which supply the value methods; the type is read from the config, so
 * an item's type can never disagree with the registry key it is stored under.
 */
package com.evsafen.common.metrics.metric.impl;

import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.metric.MetricType;

/**
 * Holds the configuration that every metric item is registered under.
 */
public abstract class AbstractMetricItem<T> implements MetricItem<T> {

    private final MetricConfig metricConfig;

    protected AbstractMetricItem(MetricConfig metricConfig) {
        this.metricConfig = metricConfig;
    }

    @Override
    public MetricConfig getMetricConfig() {
        return metricConfig;
    }

    @Override
    public MetricType getType() {
        return metricConfig.getType();
    }
}
