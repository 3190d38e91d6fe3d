package com.evsafen.common.metrics.metric;

/**
 * 指标值的类型
 */
public enum ValueType {

    /**
     * Order here does not fix the order of fields in timer output; that comes from
     * MetricType.TIMER.getValueTypes().
     */
    value,
    /** 单位时间内的执行次数 */
    count,

    /** 最小值   */
    min,

    /** 最大值  */
    max,

    /** 平均值  */
    avg,

    /** 每秒执行次数 */
    qps,

    p999,

    p99,

    p995
}
