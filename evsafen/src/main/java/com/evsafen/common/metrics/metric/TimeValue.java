/*
 * Immutable snapshot of one timer interval that answers per value type, deriving the average
 * rather than storing it.
 */
package com.evsafen.common.metrics.metric;

/**
 * One timer interval's figures, durations in milliseconds.
 */
public class TimeValue {

    private final long count;
    private final long min;
    private final long max;
    private final long sum;

    public TimeValue(long count, long min, long max, long sum) {
        this.count = count;
        this.min = min;
        this.max = max;
        this.sum = sum;
    }

    public long resolveValue(ValueType valueType) {
        switch (valueType) {
            case count:
                return count;
            case min:
                return min;
            case max:
                return max;
            case avg:
                // Integer mean, truncated: sum 10 over count 3 gives 3; an empty interval gives 0
                // rather than dividing by zero.
                return count == 0 ? 0 : sum / count;
            default:
                // Types of other metric kinds, such as qps, end here.
                throw new IllegalArgumentException("timer has no " + valueType);
        }
    }

    /**
     * Null: these timers keep no percentiles.
     */
    public double[] getExtraPercentileValues() {
        return null;
    }
}
