/*
 * Contract that builds one MetricsReporterContext from a batch of metric items for a reporter to
 * send.
 */
package com.evsafen.common.metrics.reportor;

import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.reportor.support.MetricsReporterContext;

public interface MetricContextCreator {

    MetricsReporterContext create(Iterable<MetricItem> metricItems);

}
