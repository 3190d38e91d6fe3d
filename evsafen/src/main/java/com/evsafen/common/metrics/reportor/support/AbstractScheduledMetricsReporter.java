/*
 * Runs report every 60 seconds on a single background thread over all metrics from
 * MetricRegistries, and subclasses supply report. start builds the executor and schedules the
 * task, and stop cancels the task and shuts the executor down.
 */
package com.evsafen.common.metrics.reportor.support;

import com.evsafen.common.concurrent.NamedThreadFactory;
import com.evsafen.common.metrics.Metrics;
import com.evsafen.common.metrics.metric.impl.MetricRegistries;
import com.evsafen.common.metrics.reportor.ScheduledMetricsReporter;

import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractScheduledMetricsReporter implements ScheduledMetricsReporter{

    private static final Logger logger= LoggerFactory.getLogger(AbstractScheduledMetricsReporter.class);

    private ScheduledFuture<?> scheduledFuture;

    private ScheduledExecutorService scheduledExecutor;

    @Override
    public void start(){
        NamedThreadFactory factory=new NamedThreadFactory("push_metric");

        scheduledExecutor= Metrics.wrap(
                new ScheduledThreadPoolExecutor(1, Metrics.wrap(factory)),
                factory.getPrefix()
        );

        // The first run waits a random 0 to 29 seconds before the fixed 60-second period begins,
        // which spreads out the first pushes of processes started together.
        Random random=new Random();
        scheduledFuture=scheduledExecutor.scheduleAtFixedRate(() -> {
            // Every Throwable is caught here because an exception escaping a scheduleAtFixedRate
            // task would suppress all later runs.
            try {
                this.report(MetricRegistries.allMetrics());
            } catch (Throwable e) {
                logger.error("push metric error!",e);
            }
        }, random.nextInt(30), 60, TimeUnit.SECONDS);
    }

    @Override
    public void stop(){
        // The null checks let stop be called before start without a NullPointerException;
        // cancel(true) interrupts a push that is in progress.
        if(null!=scheduledFuture) {
            scheduledFuture.cancel(true);
        }
        if(null!=scheduledExecutor){
            scheduledExecutor.shutdown();
        }
    }

}
