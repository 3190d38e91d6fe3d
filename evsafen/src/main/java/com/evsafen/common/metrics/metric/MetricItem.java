package com.evsafen.common.metrics.metric;

import com.evsafen.common.metrics.config.MetricConfig;

/**
 * A registered metric: its configuration, its type and its current figure.
 */
public interface MetricItem<T> {

    MetricConfig getMetricConfig();

    /**
     * Decides how ValueSerde formats the value; AbstractMetricItem takes it from the
     * configuration.
     */
    MetricType getType();

    /**
     * The read a scheduled report makes: it closes the current interval, so interval figures
     * start over.
     */
    T getValue();

    /**
     * Gives the same figure as getValue and changes nothing.
     */
    T peekValue();

}
