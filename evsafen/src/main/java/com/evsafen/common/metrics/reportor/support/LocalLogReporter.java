/*
 * Writes metrics to the application log: report turns each batch of metric items into strings
 * through a MetricSerde and logs each string at info level.
 */
package com.evsafen.common.metrics.reportor.support;

import com.evsafen.common.metrics.collect.MetricSerde;
import com.evsafen.common.metrics.metric.MetricItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalLogReporter extends AbstractScheduledMetricsReporter {

    private static final Logger logger = LoggerFactory.getLogger(LocalLogReporter.class);

    private MetricSerde metricSerde;

    public LocalLogReporter() {
        metricSerde = new DefaultMetricSerde();
    }

    public LocalLogReporter(MetricSerde metricSerde) {
        this.metricSerde = metricSerde;
    }

    @Override
    public void report(Iterable<MetricItem> metricItems) {
        // Each serialized string becomes its own log line.
        for (String item : metricSerde.serialize(metricItems)) {
            logger.info("{}", item);
        }
    }
}
