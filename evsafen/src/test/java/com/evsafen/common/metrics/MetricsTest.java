/*
 * Drives metrics through the process-wide registry and checks the serialized lines. Every test
 * uses its own name prefix, because the registry is shared by all tests in the JVM and keeps items
 * between them, so the prefix filter makes each assertion independent of test order.
 */
package com.evsafen.common.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.exception.DuplicateMetricConfigException;
import com.evsafen.common.metrics.metric.MetricType;
import com.evsafen.common.metrics.metric.impl.DefaultCounter;
import com.evsafen.common.metrics.metric.impl.MetricRegistries;
import com.evsafen.common.metrics.reportor.support.DefaultMetricCollector;
import com.evsafen.common.metrics.reportor.support.DefaultMetricSerde;
import com.evsafen.common.metrics.reportor.support.HttpRequestMetricSerde;
import com.evsafen.common.metrics.tools.DummyMetrics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MetricsTest {

    /**
     * The lines whose name starts with prefix, as "name|tags|TYPE" to value.
     */
    private static Map<String, String> lines(Iterable<String> serialized, String prefix) {
        Map<String, String> lines = new HashMap<>();
        for (String line : serialized) {
            if (line.startsWith(prefix)) {
                // Splits at the last '|': "job1.time||TIMER|3,1.0,5.0" maps "job1.time||TIMER" to
                // "3,1.0,5.0".
                lines.put(line.substring(0, line.lastIndexOf('|')), line.substring(line.lastIndexOf('|') + 1));
            }
        }
        return lines;
    }

    @Test
    public void recordedMetricsAreCollectedOneLineEach() {
        DummyMetrics.recordSize("job1.size", 7);
        DummyMetrics.recordAverage("job1.avg", 2);
        // Averaged gauge: (2 + 4) / 2 is expected as 3.0.
        DummyMetrics.recordAverage("job1.avg", 4);
        DummyMetrics.recordError("job1.error");
        // One plus two errors, expected as counter value 3.
        DummyMetrics.recordError("job1.error", 2);
        DummyMetrics.recordQPS("job1.qps", 5);
        DummyMetrics.recordTime("job1.time", 1);
        DummyMetrics.recordTime("job1.time", 5);
        // Durations 1, 5 and 3 are expected as count 3, min 1.0, max 5.0.
        DummyMetrics.recordTime("job1.time", 3);

        Map<String, String> lines = lines(DefaultMetricCollector.getInstance().collect(), "job1.");
        // One line per metric name: five names under the job1. prefix.
        assertEquals(5, lines.size());
        assertEquals("7.0", lines.get("job1.size||GAUGE"));
        assertEquals("3.0", lines.get("job1.avg||GAUGE"));
        assertEquals("3", lines.get("job1.error||COUNTER"));
        assertTrue(Double.parseDouble(lines.get("job1.qps||RATE")) > 0);
        assertEquals("3,1.0,5.0", lines.get("job1.time||TIMER"));
    }

    @Test
    public void peekingLeavesIntervalsAndScheduledReadsStartNewOnes() {
        DummyMetrics.recordQPS("job2.qps", 4);
        DummyMetrics.recordTime("job2.time", 2);
        DummyMetrics.recordSize("job2.size", 9);

        for (int i = 0; i < 2; i++) {
            // Peeking twice yields the same figures both times, since it must not close the
            // interval.
            Map<String, String> peeked = lines(HttpRequestMetricSerde.getInstance().serialize(MetricRegistries.allMetrics()), "job2.");
            assertEquals("1,2.0,2.0", peeked.get("job2.time||TIMER"));
            assertEquals("9.0", peeked.get("job2.size||GAUGE"));
            assertTrue(Double.parseDouble(peeked.get("job2.qps||RATE")) > 0);
        }
        DefaultMetricSerde serde = new DefaultMetricSerde();
        assertEquals("1,2.0,2.0", lines(serde.serialize(MetricRegistries.allMetrics()), "job2.").get("job2.time||TIMER"));
        // The test expects this second scheduled serialization to find every interval restarted:
        // timer count 0, gauge and rate 0.0.
        Map<String, String> next = lines(serde.serialize(MetricRegistries.allMetrics()), "job2.");
        assertEquals("0,0.0,0.0", next.get("job2.time||TIMER"));
        assertEquals("0.0", next.get("job2.size||GAUGE"));
        assertEquals("0.0", next.get("job2.qps||RATE"));
    }

    @Test
    public void registryRules() {
        MetricConfig config = new MetricConfig("rules.duplicate", MetricType.COUNTER);
        MetricRegistries.getDefault().register(new DefaultCounter(config));
        try {
            MetricRegistries.getDefault().register(new DefaultCounter(config));
            fail("a second register of one config must throw");
        } catch (DuplicateMetricConfigException expected) {
        }

        // An empty name is expected to come back as EMPTY rather than be rejected.
        assertEquals("EMPTY", Metrics.counter("").get().getMetricConfig().getMetricName());

        Metrics.rate("rules.shared").get().mark();
        Metrics.timer("rules.shared").get().update(1, TimeUnit.SECONDS);
        Map<String, String> lines = lines(DefaultMetricCollector.getInstance().collect(), "rules.shared");
        // Same name, different types: the rate and the timer are separate configs, hence two
        // lines.
        assertEquals(2, lines.size());
        // One second recorded becomes 1000 ms.
        assertEquals("1,1000.0,1000.0", lines.get("rules.shared||TIMER"));
    }
}
