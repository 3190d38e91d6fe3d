/*
 * Stand-in for the CAT client's entry point, which can't be had here: messages are kept in a
 * per-thread tree that is logged and held in memory when delivered (see DefaultMessageManager).
 */
package com.dianping.cat;

import com.dianping.cat.message.Event;
import com.dianping.cat.message.MessageProducer;
import com.dianping.cat.message.internal.DefaultEvent;
import com.dianping.cat.message.internal.DefaultMessageManager;
import com.dianping.cat.message.spi.MessageManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Cat {

    /**
     * Messages stay in an in-memory manager here, unlike the CAT client, which sends them to a
     * server.
     */
    private static final DefaultMessageManager MANAGER = new DefaultMessageManager();

    private static final MessageProducer PRODUCER = new MessageProducer(MANAGER);

    public static MessageProducer getProducer() {
        return PRODUCER;
    }

    public static MessageManager getManager() {
        return MANAGER;
    }

    public static Event newEvent(String type, String name) {
        return new DefaultEvent(MANAGER, type, name);
    }

    public static void logEvent(String type, String name) {
        logEvent(type, name, "0", null);
    }

    public static void logEvent(String type, String name, int step) {
        logEvent(type, name, "0", String.valueOf(step));
    }

    public static void logEvent(String type, String name, String status, String data) {
        Event event = newEvent(type, name);
        if (data != null) {
            event.addData(data);
        }
        event.setStatus(status);
        event.complete();
    }

    public static void logError(Throwable cause) {
        logError(null, cause);
    }

    /**
     * Logs an event typed by the kind of throwable, with the message and stack trace as data,
     * once per throwable in the current tree.
     */
    public static void logError(String message, Throwable cause) {
        if (MANAGER.shouldLog(cause)) {
            StringWriter writer = new StringWriter();
            if (message != null) {
                writer.write(message + " ");
            }
            cause.printStackTrace(new PrintWriter(writer));
            String type = cause instanceof Error ? "Error" : cause instanceof RuntimeException ? "RuntimeException" : "Exception";
            logEvent(type, cause.getClass().getName(), "ERROR", writer.toString());
        }
    }

    public static void logMetricForCount(String name) {
        logMetricForCount(name, 1);
    }

    public static void logMetricForCount(String name, int quantity) {
        logEvent("Metric", name, "0", "count=" + quantity);
    }

    public static void logMetricForSum(String name, double value) {
        logEvent("Metric", name, "0", "sum=" + value);
    }

    public static void logMetricForDuration(String name, long durationInMillis) {
        logEvent("Metric", name, "0", "duration=" + durationInMillis);
    }
}
