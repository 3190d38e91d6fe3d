package com.evsafen.common.metrics.metric;

/**
 * The kinds of metric, each with the value types its serialized value is made of, in order.
 */
public enum MetricType {

    GAUGE(ValueType.value),

    COUNTER(ValueType.value),

    RATE(ValueType.qps),

    TIMER(ValueType.count, ValueType.min, ValueType.max);

    private final ValueType[] valueTypes;

    MetricType(ValueType... valueTypes) {
        this.valueTypes = valueTypes;
    }

    public ValueType[] getValueTypes() {
        // Returns a copy so callers can't change the order every serializer relies on.
        return valueTypes.clone();
    }
}
