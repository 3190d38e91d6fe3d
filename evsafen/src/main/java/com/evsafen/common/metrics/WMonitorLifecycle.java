/*
 * Ties the scheduled metrics reporter to the service lifecycle. start and stop each obtain the
 * adaptive ScheduledMetricsReporter from the extension ServiceLoader and forward the call to it.
 * The reporter is looked up again on every call rather than kept in a field.
 */
package com.evsafen.common.metrics;

import com.evsafen.common.extension.ServiceLoader;
import com.evsafen.common.metrics.reportor.ScheduledMetricsReporter;
import com.evsafen.common.service.lifecycle.Lifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WMonitorLifecycle implements Lifecycle {

    private static final Logger logger=LoggerFactory.getLogger(WMonitorLifecycle.class);

    @Override
    public void start() throws Throwable {
        getScheduledMetricsReporter().start();
    }

    private ScheduledMetricsReporter getScheduledMetricsReporter() {
        ServiceLoader<ScheduledMetricsReporter> serviceLoader=ServiceLoader.load(ScheduledMetricsReporter.class);
        return serviceLoader.getAdaptive();
    }

    @Override
    public void stop() throws Throwable {
        getScheduledMetricsReporter().stop();
    }

}
