package com.evsafen.common.metrics.metric.impl;

import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.metric.MetricRegistry;

/**
 * Holds the process-wide registry that Metrics registers into and the reporters read.
 */
public class MetricRegistries {

    /**
     * One registry for all callers: Metrics registers into it and allMetrics iterates this same
     * instance.
     */
    private static final MetricRegistry DEFAULT_REGISTRY = new DefaultMetricRegistry();

    public static MetricRegistry getDefault() {
        return DEFAULT_REGISTRY;
    }

    public static Iterable<MetricItem> allMetrics() {
        return DEFAULT_REGISTRY;
    }
}
