/*
 * Singleton collector that takes every metric from MetricRegistries and returns each as a string
 * in DefaultMetricSerde's name|tags|type|value format.
 */
package com.evsafen.common.metrics.reportor.support;

import com.evsafen.common.metrics.collect.MetricCollector;
import com.evsafen.common.metrics.collect.MetricSerde;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.metric.impl.MetricRegistries;

/**
 * 直接返回所有注册的指标
 */
public class DefaultMetricCollector implements MetricCollector {

    private static final DefaultMetricCollector INSTANCE =new DefaultMetricCollector();

    private MetricSerde metricSerde=new DefaultMetricSerde();

    private DefaultMetricCollector(){

    }

    public static DefaultMetricCollector getInstance(){
        return INSTANCE;
    }

    @Override
    public Iterable<String> collect() {
        Iterable<MetricItem> metricItems= MetricRegistries.allMetrics();
        // DefaultMetricSerde returns a lazy Iterables.transform view, so the lines are built when
        // the caller iterates them, not here.
        return metricSerde.serialize(metricItems);
    }
}
