/*
 * Sends Cat events, transactions, heartbeats and errors for a domain named by the caller instead
 * of the local application. Every public method builds a Cat message, sets the domain on the
 * current thread's message tree, and also sets the IP when one is passed, before completing the
 * message. recordError formats the throwable into text and hands it to the status-taking
 * recordEvent. The varargs ip is read only at index zero, so any further values are ignored.
 */
package com.evsafen.monitor;

import com.dianping.cat.Cat;
import com.dianping.cat.message.Event;
import com.dianping.cat.message.Heartbeat;
import com.dianping.cat.message.Transaction;
import com.dianping.cat.message.internal.DefaultEvent;
import com.dianping.cat.message.internal.DefaultHeartbeat;
import com.dianping.cat.message.internal.DefaultMessageManager;
import com.dianping.cat.message.spi.MessageManager;
import com.dianping.cat.message.spi.MessageTree;

import java.io.PrintWriter;
import java.io.StringWriter;

public class WFeMonitor {

    /**
     * 记录事件
     * 包括域名、自定义name等
     */
    public static void recordEvent(String domain, String type, String monitorName, long startTimestamp, int step, String... ip) {
        Event event = Cat.newEvent(type, monitorName);
        // The cast to DefaultEvent gives access to setTimestamp, so the event carries the caller's
        // start time rather than the time of this call.
        DefaultEvent defaultEvent = (DefaultEvent) event;
        defaultEvent.setTimestamp(startTimestamp);
        // Status C and the step as text are fixed for this variant; step 5 is stored as the data
        // 5.
        defaultEvent.setStatus("C");
        defaultEvent.addData(step + "");
        // Domain and IP go on the thread-local tree, not the event, so they apply to the whole
        // message this thread is building.
        MessageTree tree = Cat.getManager().getThreadLocalMessageTree();
        tree.setDomain(domain);
        if (ip != null && ip.length > 0) {
            tree.setIpAddress(ip[0]);
        }
        event.complete();
    }


    /**
     * 记录事件
     * 包括域名、自定义name等
     */
    public static void recordEvent(String domain, String type, String monitorName, long startTimestamp, String status, String nameValuePairs, String... ip) {
        Event event = Cat.newEvent(type, monitorName);
        DefaultEvent defaultEvent = (DefaultEvent) event;
        defaultEvent.setTimestamp(startTimestamp);
        // Null or empty data is skipped, so the event then carries no data at all.
        if (nameValuePairs != null && nameValuePairs.length() > 0) {
            event.addData(nameValuePairs);
        }
        defaultEvent.setStatus(status);
        MessageTree tree = Cat.getManager().getThreadLocalMessageTree();
        tree.setDomain(domain);
        if (ip != null && ip.length > 0) {
            tree.setIpAddress(ip[0]);
        }
        event.complete();
    }




    /**
     * 记录事务
     * 包括域名、自定义name等
     */
    public static void recordTransaction(String domain, String type, String monitorName, long startTimestamp, long durationMilliseconds, String... ip) {
        Transaction transaction = null;
        try {
            // The duration is passed in directly instead of measured, and status 0 marks the
            // transaction successful.
            transaction = Cat.getProducer().newTransaction(type, monitorName, durationMilliseconds);
            if(transaction != null) {
                transaction.setStatus("0");
            }
        } catch (Throwable e) {
            if (transaction != null) {
                transaction.setStatus(e);
            }
        } finally {
            // Only a created transaction is tagged and completed; if newTransaction threw, nothing
            // is sent.
            if (transaction != null) {
                MessageTree tree = Cat.getManager().getThreadLocalMessageTree();
                tree.setDomain(domain);
                if (ip != null && ip.length > 0) {
                    tree.setIpAddress(ip[0]);
                }
                transaction.complete();
            }
        }
    }

    /**
     * 记录心跳
     * 包括域名、自定义name等
     */
    public static void recordHeartbeat(String domain, String type, String name, long startTimestamp, String nameValuePairs, String... ip) {
        Heartbeat heartbeat = Cat.getProducer().newHeartbeat(type, name);
        DefaultHeartbeat defaultHeartbeat = (DefaultHeartbeat) heartbeat;
        defaultHeartbeat.setTimestamp(startTimestamp);
        // The name-value text is added as given and the status is fixed at 0.
        heartbeat.addData(nameValuePairs);
        heartbeat.setStatus("0");
        MessageTree tree = Cat.getManager().getThreadLocalMessageTree();
        tree.setDomain(domain);
        if (ip != null && ip.length > 0) {
            tree.setIpAddress(ip[0]);
        }
        heartbeat.complete();
    }

    /**
     * 记录错误
     * 包括域名、自定义name等
     */
    public static void recordError(String domain, String message, long startTimestamp, Throwable cause, String... ip) {
        MessageManager m_manager = Cat.getManager();
        // Cat must be enabled for anything to be sent; otherwise the stack trace goes to standard
        // error instead.
        if (m_manager.isCatEnabled()) {
            if (shouldLog(m_manager, cause)) {
                m_manager.getThreadLocalMessageTree().setSample(false);
                // The detail text is the optional message, a space, then the full stack trace, so
                // message load failed gives text starting load failed
                // java.lang.IllegalStateException: and so on.
                StringWriter writer = new StringWriter(2048);

                if (message != null) {
                    writer.write(message);
                    writer.write(' ');
                }

                cause.printStackTrace(new PrintWriter(writer));
                String detailMessage = writer.toString();

                // The event type follows the throwable's kind (Error, RuntimeException or any
                // other Exception), its name is the throwable's class name, and its status is
                // ERROR.
                if (cause instanceof Error) {
                    recordEvent(domain, "Error", cause.getClass().getName(), startTimestamp, "ERROR", detailMessage, ip);
                } else if (cause instanceof RuntimeException) {
                    recordEvent(domain, "RuntimeException", cause.getClass().getName(), startTimestamp, "ERROR", detailMessage, ip);
                } else {
                    recordEvent(domain, "Exception", cause.getClass().getName(), startTimestamp, "ERROR", detailMessage, ip);
                }
            }
        } else {
            cause.printStackTrace();
        }
    }

    /**
     * Defers to Cat's DefaultMessageManager to decide whether this throwable is logged; any other
     * manager logs every throwable.
     */
    private static boolean shouldLog(MessageManager m_manager, Throwable e) {
        if (m_manager instanceof DefaultMessageManager) {
            return ((DefaultMessageManager) m_manager).shouldLog(e);
        } else {
            return true;
        }
    }


}
