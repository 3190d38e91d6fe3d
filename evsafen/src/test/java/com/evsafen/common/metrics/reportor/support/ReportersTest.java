/*
 * Tests the metrics reporters against a local HTTP server and a logback list appender. setUp
 * starts a server on a free loopback port that records each request's Content-Type and body under
 * its path. It then writes config files that point the push machines at that server, sets the
 * system properties the reports carry, attaches the appender to LocalLogReporter's logger and
 * loads the "http" reporter once. Each test reads back what the server or the appender captured,
 * polling with await because pushes finish on other threads.
 */
package com.evsafen.common.metrics.reportor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evsafen.common.RandomSelectStrategy;
import com.evsafen.common.RoundRobinSelectStrategy;
import com.evsafen.common.extension.ServiceLoader;
import com.evsafen.common.metrics.Metrics;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.reportor.ScheduledMetricsReporter;
import com.evsafen.common.service.ServiceManager;
import com.evsafen.common.util.JSON;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;

/**
 * The loader caches the reporters and they read their config when made, so the settings are made
 * once, before the first lookup.
 */
public class ReportersTest {

    /**
     * Keyed by request path; each value is a copy-on-write list of "Content-Type body" strings, so
     * the server thread can append while test threads read without locking.
     */
    private static final Map<String, List<String>> received = new ConcurrentHashMap<>();

    /**
     * Collects every event logged by LocalLogReporter once setUp attaches it.
     */
    private static final ListAppender<ILoggingEvent> logged = new ListAppender<>();

    private static HttpServer server;

    /**
     * Loaded once, last in setUp, so it reads the config files and properties written before it.
     */
    private static ScheduledMetricsReporter http;

    @BeforeClass
    public static void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; the backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // computeIfAbsent makes only one list per path even when requests for the same path
            // arrive together.
            received.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>())
                    .add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            // A length of -1 sends no body; /fail answers 500 so the reporter sees each push there
            // fail.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        // The real port is read after start, since port 0 was asked for.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = Files.createTempDirectory("wconfig").toFile();
        // Machines per idc: default has one, idc-a lists two separated by a comma, idc-fail has
        // one that always answers 500; the retry test picks between them through server.idc.
        write(dir, "client_push_machine.properties", "default=" + base + "/push\nidc-a=" + base + "/a, " + base + "/b\nidc-fail=" + base + "/fail\n");
        // The retry test counts three requests to /fail under this setting: a first try plus two
        // retries.
        write(dir, "client_push_http.properties", "max.request.retry=2\n");
        // The adaptive-reporter test expects its report to come out through LocalLogReporter's
        // logger under this method.
        write(dir, "client_common_config.properties", "client.reporter.method=log\n");
        System.setProperty("wconfig.dir", dir.getPath());
        // appName, port and ip in the JSON push are checked against these three values.
        System.setProperty("evsafen.appname", "reporters-test");
        System.setProperty("evsafen.port", "8123");
        System.setProperty("server.clientIP", "127.0.0.1");
        // A logback appender drops events until it is started.
        logged.start();
        ((Logger) LoggerFactory.getLogger(LocalLogReporter.class)).addAppender(logged);
        // Must come after every property and file above, because the reporter reads its config
        // when made.
        http = ServiceLoader.load(ScheduledMetricsReporter.class).get("http");
    }

    @AfterClass
    public static void tearDown() {
        // stop(0) returns without waiting for exchanges still in progress.
        server.stop(0);
    }

    /**
     * Every config file goes into an fd_wmonitor folder under dir; mkdirs makes it on the first
     * write and does nothing after that.
     */
    private static void write(File dir, String name, String text) throws Exception {
        File file = new File(dir, "fd_wmonitor/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks the condition, fails with "timed out" once past the deadline, else sleeps 50 ms and
     * checks again; a 10000 ms bound gives about 200 checks.
     */
    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }

    private static List<String> received(String path) {
        // An empty list for a path that got nothing, so callers can call size or isEmpty without a
        // null check.
        return received.getOrDefault(path, Collections.emptyList());
    }

    /**
     * Collects every live thread whose name starts with push_metric, taken from the key set of all
     * stack traces.
     */
    private static List<Thread> pushThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("push_metric")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void adaptiveReporterLogsOneLinePerMetricThroughTheConfiguredReporter() {
        Metrics.counter("log.a").get().inc();
        Metrics.counter("log.b").get().inc(2);
        List<MetricItem> items = Arrays.asList(Metrics.counter("log.a").get(), Metrics.counter("log.b").get());
        // Only events appended after this index are compared, so lines logged by earlier tests
        // don't count.
        int before = logged.list.size();

        ServiceLoader.load(ScheduledMetricsReporter.class).getAdaptive().report(items);

        List<String> lines = new ArrayList<>();
        for (ILoggingEvent event : logged.list.subList(before, logged.list.size())) {
            lines.add(event.getFormattedMessage());
        }
        // Each line is name, an empty field, the type and the value, joined by "||" and "|": log.a
        // was incremented by 1 and log.b by 2.
        assertEquals(Arrays.asList("log.a||COUNTER|1", "log.b||COUNTER|2"), lines);
    }

    @Test
    public void serviceManagerStartsAndStopsTheScheduledPush() throws Exception {
        ServiceManager serviceManager = ServiceLoader.load(ServiceManager.class).getDefault();
        serviceManager.start();
        try {
            // logback's doAppend locks on the appender, so holding the same lock keeps the list
            // from changing while it is streamed.
            await(() -> {
                synchronized (logged) {
                    return logged.list.stream().anyMatch(event -> event.getThreadName().startsWith("push_metric"));
                }
            }, 35000);
        } finally {
            // Stopped in finally so a failed wait doesn't leave the push scheduler running into
            // other tests.
            serviceManager.stop();
        }
        // Each push thread gets up to 5 seconds to end after stop, and any still alive fails the
        // test.
        for (Thread thread : pushThreads()) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void httpPushPostsTheReportContextAsJson() throws Exception {
        Metrics.counter("push.count").get().inc(5);

        http.report(Collections.singletonList(Metrics.counter("push.count").get()));

        // The push is sent off the calling thread, so the request is awaited for up to 10 seconds.
        await(() -> !received("/push").isEmpty(), 10000);
        String request = received("/push").get(0);
        assertTrue(request.startsWith("application/json"));
        // The body starts after the first space, behind the Content-Type the server prefixed.
        JsonNode json = JSON.getJsonMapper().readTree(request.substring(request.indexOf(' ') + 1));
        assertEquals("reporters-test", json.get("appName").asText());
        assertEquals("127.0.0.1", json.get("ip").asText());
        assertEquals(8123, json.get("port").asInt());
        // The expected pid is the part before '@' in the runtime MXBean's name.
        assertEquals(ManagementFactory.getRuntimeMXBean().getName().split("@")[0], json.get("pid").asText());
        // The timestamp only has to fall within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - json.get("timestamp").asLong()) < 60000);
        assertEquals(1, json.get("version").asInt());
        // Each metric line in metricData ends with a newline, including the last.
        assertEquals("push.count||COUNTER|5\n", json.get("metricData").asText());
    }

    @Test
    public void httpPushRetriesAndTakesTheMachinesOfItsIdcInTurn() throws Exception {
        try {
            System.setProperty("server.idc", "idc-fail");
            http.report(Collections.emptyList());
            // After three requests the test waits another 500 ms so that a fourth, if sent, would
            // be counted, then requires exactly three.
            await(() -> received("/fail").size() >= 3, 10000);
            Thread.sleep(500);
            assertEquals(3, received("/fail").size());

            System.setProperty("server.idc", "idc-a");
            http.report(Collections.emptyList());
            http.report(Collections.emptyList());
            // idc-a lists /a and /b, and two reports must reach each once, one machine per report
            // in turn.
            await(() -> received("/a").size() + received("/b").size() >= 2, 10000);
            assertEquals(1, received("/a").size());
            assertEquals(1, received("/b").size());
        } finally {
            // Cleared in finally so later reports go back to the default machine.
            System.clearProperty("server.idc");
        }
    }

    @Test
    public void selectStrategies() {
        List<String> machines = Arrays.asList("a", "b", "c");
        assertTrue(machines.contains(new RandomSelectStrategy<String>().doSelect(machines)));
        try {
            // An empty list must throw IllegalArgumentException.
            new RandomSelectStrategy<String>().doSelect(Collections.emptyList());
            fail("an empty list has nothing to select");
        } catch (IllegalArgumentException expected) {
        }
        RoundRobinSelectStrategy<String> roundRobin = new RoundRobinSelectStrategy<>();
        List<String> selected = new ArrayList<>();
        // Four calls over three machines wrap round once: a, b, c, then a again.
        for (int i = 0; i < 4; i++) {
            selected.add(roundRobin.doSelect(machines));
        }
        assertEquals(Arrays.asList("a", "b", "c", "a"), selected);
    }
}
