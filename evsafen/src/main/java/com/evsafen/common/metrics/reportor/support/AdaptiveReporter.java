/*
 * Forwards report, start and stop to a ScheduledMetricsReporter chosen by name from the client
 * common configuration. The name is read from configMap under CLIENT_REPORTER_METHOD on every
 * call, falling back to DEFAULT_METHOD. The matching extension is then fetched from the
 * ServiceLoader each time.
 */
package com.evsafen.common.metrics.reportor.support;

import com.evsafen.common.extension.ServiceLoader;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.reportor.ScheduledMetricsReporter;
import com.evsafen.fd.wconfig.client.Feature;
import com.evsafen.fd.wconfig.client.conf.support.MapConfig;

import java.util.Map;

public class AdaptiveReporter implements ScheduledMetricsReporter {

    /**
     * Loaded once when the instance is created, from the app name and config file given in
     * ReportConstants.
     */
    private Map<String,String> configMap= MapConfig.get(ReportConstants.WMONITOR_APPNAME, ReportConstants.CLIENT_COMMON_CONFIG_FILE_NAME, Feature.DEFAULT).asMap();

    @Override
    public void report(Iterable<MetricItem> metricItems) {
        this.getScheduledMetricsReporter().report(metricItems);
    }

    @Override
    public void start() {
        this.getScheduledMetricsReporter().start();
    }

    @Override
    public void stop() {
        this.getScheduledMetricsReporter().stop();
    }

    private ScheduledMetricsReporter getScheduledMetricsReporter(){
        ServiceLoader<ScheduledMetricsReporter> serviceLoader=ServiceLoader.load(ScheduledMetricsReporter.class);
        return serviceLoader.get(configMap.getOrDefault(ReportConstants.CLIENT_REPORTER_METHOD,ReportConstants.DEFAULT_METHOD));
    }

}
