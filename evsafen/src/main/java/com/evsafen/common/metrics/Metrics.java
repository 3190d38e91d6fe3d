package com.evsafen.common.metrics;

import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.exception.DuplicateMetricConfigException;
import com.evsafen.common.metrics.metric.Counter;
import com.evsafen.common.metrics.metric.GaugeComputer;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.metric.MetricRegistry;
import com.evsafen.common.metrics.metric.MetricType;
import com.evsafen.common.metrics.metric.Rate;
import com.evsafen.common.metrics.metric.ResettableGauge;
import com.evsafen.common.metrics.metric.Timer;
import com.evsafen.common.metrics.metric.impl.ComputedGauge;
import com.evsafen.common.metrics.metric.impl.DefaultCounter;
import com.evsafen.common.metrics.metric.impl.DefaultRate;
import com.evsafen.common.metrics.metric.impl.DefaultResettableGauge;
import com.evsafen.common.metrics.metric.impl.DefaultTimer;
import com.evsafen.common.metrics.metric.impl.MetricRegistries;
import com.evsafen.common.metrics.tools.Names;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;

/**
 * Entry point of the metrics API: finds or registers metrics by name in the process-wide
 * registry, and instruments thread factories and pools.
 */
public class Metrics {

    public static MetricBuilder<Counter> counter(String name) {
        return new MetricBuilder<>(name, MetricType.COUNTER, DefaultCounter::new);
    }

    public static MetricBuilder<Rate> rate(String name) {
        return new MetricBuilder<>(name, MetricType.RATE, DefaultRate::new);
    }

    public static MetricBuilder<Timer> timer(String name) {
        return new MetricBuilder<>(name, MetricType.TIMER, DefaultTimer::new);
    }

    public static ResettableGaugeBuilder resettableGauge(String name) {
        return new ResettableGaugeBuilder(name);
    }

    /**
     * Counts the threads the factory makes in counter "thread.created".
     */
    public static ThreadFactory wrap(ThreadFactory threadFactory) {
        // Found or registered once per wrap call; every wrapped factory shares this one counter.
        Counter created = counter("thread.created").get();
        return runnable -> {
            // Counted before the thread is made, so a factory that throws is still counted.
            created.inc();
            return threadFactory.newThread(runnable);
        };
    }

    /**
     * Gives the pool itself back, with its queue size and active threads as gauges
     * "name.queueSize" and "name.activeCount".
     */
    public static ScheduledExecutorService wrap(ScheduledExecutorService executor, String name) {
        // Only a ThreadPoolExecutor exposes its queue and active count; any other executor comes
        // back with no gauges.
        if (executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
            // The gauge reads the pool on every compute, so it always shows the current size.
            gauge(name + ".queueSize", () -> pool.getQueue().size());
            gauge(name + ".activeCount", pool::getActiveCount);
        }
        return executor;
    }

    /**
     * A gauge already registered under the name is pointed at the new computer.
     */
    private static void gauge(String name, GaugeComputer computer) {
        // On a new gauge setComputer changes nothing; on one already registered it repoints it at
        // this pool.
        new MetricBuilder<ComputedGauge>(name, MetricType.GAUGE, config -> new ComputedGauge(config, computer))
                .get().setComputer(computer);
    }

    public static class MetricBuilder<T extends MetricItem> {

        private final MetricConfig metricConfig;

        private final Function<MetricConfig, T> factory;

        MetricBuilder(String name, MetricType type, Function<MetricConfig, T> factory) {
            // The name is checked when the builder is made, before the registry is touched.
            this.metricConfig = new MetricConfig(Names.checkNotEmpty(name), type);
            this.factory = factory;
        }

        /**
         * The item of this name and type, registered on first use; concurrent first uses get the
         * same item.
         */
        public T get() {
            return get(factory);
        }

        @SuppressWarnings("unchecked")
        protected <I extends MetricItem> I get(Function<MetricConfig, I> itemFactory) {
            MetricRegistry registry = MetricRegistries.getDefault();
            // Fast path: an existing item is returned without building a new one.
            MetricItem item = registry.get(metricConfig);
            if (item == null) {
                try {
                    item = itemFactory.apply(metricConfig);
                    registry.register(item);
                } catch (DuplicateMetricConfigException e) {
                    item = registry.get(metricConfig);
                }
            }
            // The cast is unchecked; the config includes the type, so items of other metric types
            // are never found here.
            return (I) item;
        }
    }

    public static class ResettableGaugeBuilder extends MetricBuilder<ResettableGauge> {

        ResettableGaugeBuilder(String name) {
            // Plain get makes a gauge that keeps only the last value set.
            super(name, MetricType.GAUGE, config -> new DefaultResettableGauge(config, false));
        }

        /**
         * The gauge whose value is the mean of the updates since its last reset.
         */
        public ResettableGauge getAvg() {
            // Shares get's config, so whichever of get and getAvg runs first for a name decides
            // whether the gauge averages.
            return get(config -> new DefaultResettableGauge(config, true));
        }
    }
}
