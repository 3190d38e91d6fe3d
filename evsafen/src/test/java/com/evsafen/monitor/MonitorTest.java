/*
 * Checks the monitoring facades against CAT and the metrics registry. Each CAT effect is read from
 * the last message tree the manager delivered, and each metric effect from the default
 * MetricRegistries registry, looked up by name and type. The names checked show how calls are
 * mirrored: M#type#name for events and transactions, E#type#name for errors and V#name for the
 * recordMetricFor calls. Further tests cover status-extension registration, the annotation advice
 * wired by monitor-aop.xml, and putting the trace id into the MDC and taking it out again.
 */
package com.evsafen.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dianping.cat.Cat;
import com.dianping.cat.message.Message;
import com.dianping.cat.message.Transaction;
import com.dianping.cat.message.internal.DefaultMessageManager;
import com.dianping.cat.message.spi.MessageTree;
import com.dianping.cat.status.StatusExtension;
import com.dianping.cat.status.StatusExtensionRegister;
import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.metric.MetricType;
import com.evsafen.common.metrics.metric.TimeValue;
import com.evsafen.common.metrics.metric.ValueType;
import com.evsafen.common.metrics.metric.impl.DefaultRate;
import com.evsafen.common.metrics.metric.impl.MetricRegistries;
import com.evsafen.monitor.annotation.CatMethodTransaction;
import com.evsafen.monitor.annotation.CatTransaction;
import com.evsafen.monitor.trace.TraceUtils;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.slf4j.MDC;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MonitorTest {

    /**
     * The cast is needed because getDelivered is on DefaultMessageManager, not on the
     * MessageManager type that Cat.getManager returns.
     */
    private static List<MessageTree> delivered() {
        return ((DefaultMessageManager) Cat.getManager()).getDelivered();
    }

    /**
     * The most recently delivered tree; with nothing delivered, get(-1) throws.
     */
    private static MessageTree lastTree() {
        List<MessageTree> delivered = delivered();
        return delivered.get(delivered.size() - 1);
    }

    private static MetricItem<?> metric(String name, MetricType type) {
        return MetricRegistries.getDefault().get(new MetricConfig(name, type));
    }

    /**
     * The count is the number of durations the timer has recorded.
     */
    private static long timerCount(String name) {
        return ((TimeValue) metric(name, MetricType.TIMER).peekValue()).resolveValue(ValueType.count);
    }

    /**
     * Registers a rate under the name first, so the marks the monitor makes on it can be counted.
     */
    private static long[] countMarks(String name) {
        // A one-element array so the anonymous subclass can add to a count the caller still holds.
        long[] marks = {0};
        MetricRegistries.getDefault().register(new DefaultRate(new MetricConfig(name, MetricType.RATE)) {
            @Override
            public synchronized void mark(long value) {
                marks[0] += value;
                // Calling super keeps the rate itself working while the marks are counted.
                super.mark(value);
            }
        });
        return marks;
    }

    @Test
    public void wmonitorRecordsToCatAndMirrorsIntoMetrics() {
        long[] eventMarks = countMarks("M#Biz#event");
        WMonitor.recordEvent("Biz", "event");
        WMonitor.recordEvent("Biz", "event", 3);
        WMonitor.recordEvent("Biz", "event", "detail");
        // The three calls mark 1, 3 and 1, giving 5.
        assertEquals(5, eventMarks[0]);
        Message event = lastTree().getMessage();
        // Event text is type:name, the status in brackets, then the data: "Biz:event[0]detail".
        assertEquals("Biz:event[0]detail", event.toString());

        WMonitor.recordTransaction("Biz", "timed", 42);
        Transaction timed = (Transaction) lastTree().getMessage();
        assertEquals(42, timed.getDurationInMillis());
        assertEquals("0", timed.getStatus());
        // A single 42 ms transaction makes 42 the timer's max.
        assertEquals(42, ((TimeValue) metric("M#Biz#timed", MetricType.TIMER).peekValue()).resolveValue(ValueType.max));

        assertEquals("done", WMonitor.recordTransaction("Biz", "lamb", () -> "done"));
        IllegalStateException failure = new IllegalStateException("boom");
        try {
            WMonitor.recordTransaction("Biz", "lamb", () -> {
                throw failure;
            });
            fail("the lamb's exception must reach the caller");
        } catch (IllegalStateException e) {
            // The very exception the lambda threw reaches the caller, not a wrapper.
            assertSame(failure, e);
        }
        Transaction failed = (Transaction) lastTree().getMessage();
        assertEquals(IllegalStateException.class.getName(), failed.getStatus());
        // The first child is the error event, typed RuntimeException because IllegalStateException
        // is one.
        assertEquals("RuntimeException", failed.getChildren().get(0).getType());
        assertEquals(1L, metric("E#Biz#lamb", MetricType.COUNTER).peekValue());
        // Both lamb calls, the one that returned and the one that threw, are timed: a count of 2.
        assertEquals(2, timerCount("M#Biz#lamb"));

        long[] vitalMarks = countMarks("V#orders");
        WMonitor.recordMetricForCount("orders");
        WMonitor.recordMetricForCount("orders", 4);
        // Marks of 1 and 4 give 5.
        assertEquals(5, vitalMarks[0]);
        WMonitor.recordMetricForDuration("latency", 7);
        assertEquals(1, timerCount("V#latency"));

        // recordError and recordHeartbeat must add no metric, so the registry size taken here must
        // not change.
        int metrics = MetricRegistries.getDefault().size();
        WMonitor.recordError(new RuntimeException("cat only"));
        // The error event is named by the throwable's class name.
        assertEquals(RuntimeException.class.getName(), lastTree().getMessage().getName());
        WMonitor.recordHeartbeat("System", "status", "load=1");
        assertEquals("System:status[0]load=1", lastTree().getMessage().toString());
        assertEquals(metrics, MetricRegistries.getDefault().size());
    }

    @Test
    public void wfeMonitorRecordsForTheGivenDomainAndIp() {
        // The tree takes the domain and the first IP given; the message carries the data "3" and
        // the given timestamp 1000.
        WFeMonitor.recordEvent("front", "Click", "button", 1000L, 3, "10.0.0.1", "10.0.0.2");
        MessageTree tree = lastTree();
        assertEquals("front", tree.getDomain());
        assertEquals("10.0.0.1", tree.getIpAddress());
        assertEquals("3", tree.getMessage().getData());
        assertEquals(1000L, tree.getMessage().getTimestamp());

        WFeMonitor.recordTransaction("front", "Page", "load", 1000L, 250L, "10.0.0.3");
        assertEquals(250L, ((Transaction) lastTree().getMessage()).getDurationInMillis());
        assertEquals("10.0.0.3", lastTree().getIpAddress());

        WFeMonitor.recordHeartbeat("front", "Heartbeat", "page", 1000L, "fps=60");
        assertEquals("front", lastTree().getDomain());
        assertEquals("fps=60", lastTree().getMessage().getData());

        Error error = new AssertionError("front error");
        // Errors logged while this transaction is open become its children, so they can be read
        // from it once it completes.
        Transaction transaction = Cat.getProducer().newTransaction("Page", "errors");
        WFeMonitor.recordError("front", "seen", 1000L, error);
        WFeMonitor.recordError("front", "seen", 1000L, error);
        transaction.complete();
        List<Message> errors = ((Transaction) lastTree().getMessage()).getChildren();
        // The same throwable logged twice in one tree shows up only once.
        assertEquals(1, errors.size());
        assertEquals("Error", errors.get(0).getType());
        assertEquals(AssertionError.class.getName(), errors.get(0).getName());
        // The data is the message, a space, then the stack trace, which begins with the
        // throwable's toString.
        assertTrue(errors.get(0).getData().startsWith("seen java.lang.AssertionError: front error"));

        int count = delivered().size();
        // With cat.enabled set to false nothing may be delivered; the property is cleared in
        // finally so other tests still record.
        System.setProperty("cat.enabled", "false");
        try {
            WFeMonitor.recordError("front", "unseen", 1000L, new RuntimeException("disabled"));
        } finally {
            System.clearProperty("cat.enabled");
        }
        assertEquals(count, delivered().size());
    }

    @Test
    public void wheartbeatRegistersItselfWhenInitialized() throws Exception {
        WHeartbeat heartbeat = new WHeartbeat() {
            @Override
            public Map<String, String> getProperties() {
                return ImmutableMap.of("threads", "8");
            }
        };
        heartbeat.initialize();

        List<StatusExtension> extensions = StatusExtensionRegister.getInstance().getStatusExtensions();
        // initialize appends the heartbeat, so the registry's last extension is this one.
        StatusExtension registered = extensions.get(extensions.size() - 1);
        assertEquals("extension", registered.getId());
        assertEquals("extension_desc", registered.getDescription());
        assertEquals("8", registered.getProperties().get("threads"));
    }

    @Test
    public void monitorAopRecordsAnnotatedCalls() {
        // try-with-resources closes the Spring context and its beans when the test ends.
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("monitor-aop.xml")) {
            assertEquals("hello", context.getBean("classLevel", ClassLevel.class).hello());
            // For a class annotation the type is the simple class name and the name is
            // Class.method.
            assertEquals("ClassLevel.hello", lastTree().getMessage().getName());
            assertEquals("ClassLevel", lastTree().getMessage().getType());

            context.getBean(MethodLevel.class).named();
            // Only the text before the first space is compared, which holds type, name and status.
            assertEquals("Svc:call[0]", lastTree().getMessage().toString().split(" ")[0]);
            context.getBean(MethodLevel.class).fallback();
            // An empty type and name fall back to the class's simple name and Class.method.
            assertEquals("MethodLevel:MethodLevel.fallback[0]", lastTree().getMessage().toString().split(" ")[0]);
            MethodLevel methodLevel = context.getBean(MethodLevel.class);
            methodLevel.overloaded(1);
            // Each overload is recorded under its own annotation's name.
            assertEquals("int", lastTree().getMessage().getName());
            methodLevel.overloaded("1");
            assertEquals("string", lastTree().getMessage().getName());
            // The protected method is advised as well.
            methodLevel.hidden();
            assertEquals("hidden", lastTree().getMessage().getName());
            IOException failure = new IOException("checked");
            try {
                // A checked exception must pass through the advice unwrapped, and the
                // transaction's status becomes its class name.
                methodLevel.failing(failure);
                fail("the advised method's exception must reach the caller unwrapped");
            } catch (IOException e) {
                assertSame(failure, e);
            }
            assertEquals(IOException.class.getName(), ((Transaction) lastTree().getMessage()).getStatus());

            int count = delivered().size();
            // A call through the "unannotated" bean must deliver no tree.
            assertEquals("hello", context.getBean("unannotated", ClassLevel.class).hello());
            assertEquals(count, delivered().size());
        }
    }

    @Test
    public void traceIdGoesIntoTheMdcAndOut() {
        Transaction transaction = Cat.getProducer().newTransaction("Trace", "mdc");
        TraceUtils.putTraceIdToMdc();
        // Inside the open transaction, the MDC value under WTraceId equals the thread's current
        // tree id.
        assertEquals(Cat.getManager().getThreadLocalMessageTree().getMessageId(), MDC.get(TraceUtils.WTraceId));
        // The default callback takes the trace id out of the MDC again.
        TraceUtils.defaultCallBack.call();
        assertNull(MDC.get(TraceUtils.WTraceId));
        transaction.complete();

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture what main prints and restored in finally even if main
        // throws.
        System.setOut(new PrintStream(printed));
        try {
            TraceUtils.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("cvs-product-user-0a00400c-412406-4942", printed.toString().trim());
    }

    /**
     * The class-level annotation makes each public method a transaction.
     */
    @CatTransaction
    public static class ClassLevel {
        public String hello() {
            return "hello";
        }
    }

    /**
     * Adds no annotation of its own.
     */
    public static class Unannotated extends ClassLevel {
    }

    /**
     * One method per annotation case: explicit type and name, empty values, two overloads, a
     * protected method and a checked exception.
     */
    public static class MethodLevel {
        @CatMethodTransaction(type = "Svc", name = "call")
        public void named() {
        }

        @CatMethodTransaction(type = "", name = "")
        public void fallback() {
        }

        @CatMethodTransaction(type = "Svc", name = "int")
        public void overloaded(int value) {
        }

        @CatMethodTransaction(type = "Svc", name = "string")
        public void overloaded(String value) {
        }

        @CatMethodTransaction(type = "Svc", name = "hidden")
        protected void hidden() {
        }

        @CatMethodTransaction(type = "Svc", name = "failing")
        public void failing(IOException failure) throws IOException {
            throw failure;
        }
    }
}
