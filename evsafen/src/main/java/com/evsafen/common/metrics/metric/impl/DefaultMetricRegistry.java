/*
 * Stores items in a ConcurrentHashMap keyed by config; a second item for an existing key is
 * refused, not swapped in.
 */
package com.evsafen.common.metrics.metric.impl;

import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.exception.DuplicateMetricConfigException;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.metric.MetricRegistry;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A thread-safe registry in which each configuration holds one item.
 */
public class DefaultMetricRegistry implements MetricRegistry {

    private final ConcurrentMap<MetricConfig, MetricItem> items = new ConcurrentHashMap<>();

    @Override
    public MetricItem get(MetricConfig metricConfig) {
        return items.get(metricConfig);
    }

    @Override
    public void register(MetricItem metricItem) {
        // putIfAbsent is atomic, so of two racing registrations one wins and the other throws;
        // MetricBuilder.get catches that and reads the winner.
        if (items.putIfAbsent(metricItem.getMetricConfig(), metricItem) != null) {
            throw new DuplicateMetricConfigException(metricItem.getMetricConfig());
        }
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Iterator<MetricItem> iterator() {
        // Weakly consistent and in no fixed order; items registered during iteration may or may
        // not appear.
        return items.values().iterator();
    }
}
