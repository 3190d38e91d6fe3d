/*
 * SPI extension point that receives, in one call, a batch of metric items to report.
 */
package com.evsafen.common.metrics.reportor;

import com.evsafen.common.extension.SPI;
import com.evsafen.common.metrics.metric.MetricItem;

@SPI
public interface MetricsReporter {

    void report(Iterable<MetricItem> metricItems);

}
