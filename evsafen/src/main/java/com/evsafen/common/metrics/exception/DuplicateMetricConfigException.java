/*
 * Unchecked exception offering the standard no-argument, message, message-and-cause and cause
 * constructors, plus one that accepts a MetricConfig.
 */
package com.evsafen.common.metrics.exception;

import com.evsafen.common.metrics.config.MetricConfig;

public class DuplicateMetricConfigException extends RuntimeException{
    public DuplicateMetricConfigException() {
    }

    public DuplicateMetricConfigException(String message) {
        super(message);
    }

    public DuplicateMetricConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public DuplicateMetricConfigException(Throwable cause) {
        super(cause);
    }

    public DuplicateMetricConfigException(MetricConfig metricConfig){
    }
}
