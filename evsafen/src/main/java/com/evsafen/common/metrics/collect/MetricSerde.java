/*
 * Contract that turns metric items into one string each, returned as an iterable.
 */
package com.evsafen.common.metrics.collect;

import com.evsafen.common.metrics.metric.MetricItem;

public interface MetricSerde{

    Iterable<String> serialize(Iterable<MetricItem> metricItems);

}
