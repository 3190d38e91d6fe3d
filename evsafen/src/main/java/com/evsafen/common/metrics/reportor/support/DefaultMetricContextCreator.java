/*
 * Builds the report payload as a MetricsReporterContext. It fills in the application's name,
 * client IP, port and pid from the default ServiceManager's container, plus the current time and
 * version 1. All metric lines are joined into one string. Subclasses can change the line
 * formatting by overriding toMetricsString or toIterableString.
 */
package com.evsafen.common.metrics.reportor.support;

import com.evsafen.common.extension.ServiceLoader;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.reportor.MetricContextCreator;
import com.evsafen.common.service.ApplicationContainer;
import com.evsafen.common.service.ServiceManager;

public class DefaultMetricContextCreator implements MetricContextCreator {

    private DefaultMetricSerde metricItemSerializer;

    public DefaultMetricContextCreator(){
        this.metricItemSerializer=new DefaultMetricSerde();
    }

    /**
     * The given serializer is used as is; passing a subclass such as HttpRequestMetricSerde
     * switches value reading to peekValue.
     */
    public DefaultMetricContextCreator(DefaultMetricSerde serializer){
        this.metricItemSerializer=serializer;
    }

    @Override
    public MetricsReporterContext create(Iterable<MetricItem> metricItems) {
        return buildReportContext(metricItems);
    }

    private MetricsReporterContext buildReportContext(Iterable<MetricItem> metricItems) {
        MetricsReporterContext context = new MetricsReporterContext();
        ServiceManager serviceManager = ServiceLoader.load(ServiceManager.class).getDefault();
        ApplicationContainer container = serviceManager.getContainer();
        context.setAppName(container.getAppName());
        // The IP comes from the environment key server.clientIP, not from a container field.
        context.setIp(container.getEnvironment().getString("server.clientIP"));
        context.setPort(container.getPort());
        // Metric data is serialized before the timestamp is taken, so the timestamp marks the
        // moment serialization finished.
        context.setMetricData(toMetricsString(metricItems));
        context.setPid(container.getPid());
        context.setTimestamp(System.currentTimeMillis());
        context.setVersion((byte) 1);
        return context;
    }

    /**
     * Each line gets a trailing newline: lines "a" and "b" give "a\nb\n", and no items give an
     * empty string.
     */
    protected String toMetricsString(Iterable<MetricItem> metricItems) {
        Iterable<String> stringIterable = toIterableString(metricItems);
        StringBuilder result = new StringBuilder();
        for (String s : stringIterable) {
            result.append(s).append("\n");
        }
        return result.toString();
    }

    protected Iterable<String> toIterableString(Iterable<MetricItem> metricItems) {
        return metricItemSerializer.serialize(metricItems);
    }

}
