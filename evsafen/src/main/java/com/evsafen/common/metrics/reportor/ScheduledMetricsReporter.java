/*
 * Reporter with start and stop, declared as an SPI extension whose annotation value is "default".
 */
package com.evsafen.common.metrics.reportor;

import com.evsafen.common.extension.SPI;

@SPI("default")
public interface ScheduledMetricsReporter extends MetricsReporter {

    void start();

    void stop();

}
