/*
 * Static helpers that record one sample on a metric named by the caller, each looking the metric
 * up through Metrics by name on every call.
 */
package com.evsafen.common.metrics.tools;

import com.evsafen.common.metrics.Metrics;

import java.util.concurrent.TimeUnit;

/**
 * 使用Metrics API的例子
 */
public class DummyMetrics {

    /**
     * 暴露输出集合大小的指标
     */
    public static void recordSize(String metricName, double value) {
        Metrics.resettableGauge(metricName).get().update(value);
    }

    /**
     * 暴露平均值指标
     */
    public static void recordAverage(String metricName, double value) {
        Metrics.resettableGauge(metricName).getAvg().update(value);
    }

    /**
     * 错误统计
     */
    public static void recordError(String metricName) {
        // An error counts as one increment of the counter under metricName.
        recordError(metricName, 1);
    }

    public static void recordError(String metricName, long n) {
        // Errors go through recordValue, so recordError(name, 3) does the same as
        // recordValue(name, 3).
        recordValue(metricName, n);
    }

    /**
     * 输出QPS
     */
    public static void recordQPS(String metricName) {
        recordQPS(metricName, 1);
    }

    public static void recordQPS(String metricName, long n) {
        Metrics.rate(metricName).get().mark(n);
    }

    public static void recordValue(String metricName, long count) {
        Metrics.counter(metricName).get().inc(count);
    }

    public static void recordTime(String metricName, long millis) {
        // The value is taken as milliseconds.
        Metrics.timer(metricName).get().update(millis, TimeUnit.MILLISECONDS);
    }
}
