/*
 * Iterable collection of metric items that registers items, looks one up by MetricConfig and
 * reports its size.
 */
package com.evsafen.common.metrics.metric;

import com.evsafen.common.metrics.config.MetricConfig;

public interface MetricRegistry extends Iterable<MetricItem>{

    MetricItem get(MetricConfig metricConfig);

    void register(MetricItem metricItem);

    int size();

}
