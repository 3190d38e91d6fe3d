package com.evsafen.common.metrics.reportor.support;

import com.evsafen.common.extension.ServiceLoader;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.reportor.ScheduledMetricsReporter;
import com.evsafen.fd.wconfig.client.Feature;
import com.evsafen.fd.wconfig.client.conf.support.MapConfig;

import java.util.Map;

/**
 * Passes each call to the reporter named by "client.reporter.method" in the config, falling back
 * to "http".
 */
public class AdaptiveReporter implements ScheduledMetricsReporter {

    private Map<String,String> configMap= MapConfig.get("fd_wmonitor", "client_common_config.properties", Feature.DEFAULT).asMap();

    @Override
    public void report(Iterable<MetricItem> metricItems) {
        ScheduledMetricsReporter reporter=this.getScheduledMetricsReporter();
        reporter.report(metricItems);
    }

    @Override
    public void start() {
        ScheduledMetricsReporter reporter=this.getScheduledMetricsReporter();
        reporter.start();
    }

    @Override
    public void stop() {
        ScheduledMetricsReporter reporter=this.getScheduledMetricsReporter();
        reporter.stop();
    }

    /**
     * The reporter is resolved on each call, so start, report and stop all go to the reporter
     * named by the config map at that moment.
     */
    private ScheduledMetricsReporter getScheduledMetricsReporter(){
        ServiceLoader<ScheduledMetricsReporter> serviceLoader=ServiceLoader.load(ScheduledMetricsReporter.class);
        return serviceLoader.get(configMap.getOrDefault("client.reporter.method","http"));
    }

}
