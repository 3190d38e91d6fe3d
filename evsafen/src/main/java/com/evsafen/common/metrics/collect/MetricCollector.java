package com.evsafen.common.metrics.collect;

/**
 * 指标收集接口
 * 底层收集的指标最终以字符串为形式，外部系统，无需理解 MetricItem等内部概念
 */
public interface MetricCollector {

    /**
     * 收集所有指标并将指标逐个序列化成字符串
     */
    Iterable<String> collect();
}
