/*
 * Records most monitoring calls twice, to Cat and to a local Metrics registry under a key built
 * from the same type and name. Event and count calls mark a rate, duration calls update a timer,
 * and the wrapped transaction times the caller's logic and counts its failures. Keys join a
 * prefix, the type and the name with #: M for events and transactions, E for failures and V for
 * the single-name metric calls.
 */
package com.evsafen.monitor;

import com.dianping.cat.Cat;
import com.dianping.cat.message.Transaction;
import com.evsafen.common.metrics.Metrics;
import com.evsafen.common.metrics.metric.Timer;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WMonitor {

    private static final Logger log = LoggerFactory.getLogger(WMonitor.class);

    private static final String monitorSep = "#";

    private static final String meterPrefix = "M";

    private static final String vitalPrefix = "V";

    private static final String errorPrefix = "E";


    /**
     * 记录一次事件
     *
     * @param type        消息类型
     * @param monitorName log名称
     */
    public static void recordEvent(String type, String monitorName) {
        Cat.logEvent(type, monitorName);
        Metrics.rate(asMetricKey(type, monitorName)).get().mark();
    }

    /**
     * 按步长记录事件
     */
    public static void recordEvent(String type, String monitorName, int step) {
        Cat.logEvent(type, monitorName, step);
        // The rate is marked by step, so step 3 adds three, matching the count sent to Cat.
        Metrics.rate(asMetricKey(type, monitorName)).get().mark(step);
    }

    public static void recordEvent(String type, String monitorName, String log) {
        // Status 0 is sent with the log text as data, and the rate still moves by one.
        Cat.logEvent(type, monitorName, "0", log);
        Metrics.rate(asMetricKey(type, monitorName)).get().mark();
    }


    /**
     * cat 异常信息记录
     */
    public static void recordError(final Throwable cause) {
        Cat.logError(cause);
    }


    public static void recordError(final String message, final Throwable cause) {
        Cat.logError(message, cause);
    }

    /**
     * 事务（通常用来记录一个方法的调用），按给定耗时记录，
     * 同时更新对应的 Timer 指标
     */
    public static void recordTransaction(String type, String monitorName, long durationMilliseconds) {
        Transaction transaction = null;
        try {
            // Cat receives the given duration instead of a measured one; the Timer below gets the
            // same milliseconds even if the Cat part failed.
            transaction = Cat.getProducer().newTransaction(type, monitorName, durationMilliseconds);
            if (transaction != null) {
                transaction.setStatus("0");
            }
        } catch (Throwable e) {
            if (transaction != null) {
                transaction.setStatus(e);
            }
        } finally {
            if (transaction != null) {
                transaction.complete();
            }
        }

        Timer timer = Metrics.timer(asMetricKey(type, monitorName)).get();
        timer.update(durationMilliseconds, TimeUnit.MILLISECONDS);

    }


    /**
     * 自定义监控埋点
     *
     * @param type         type
     * @param monitorName  name
     * @param logicLamb    业务逻辑，lamb 封装
     * @return 业务逻辑的返回值
     */
    public static <T> T recordTransaction(String type, String monitorName, Lamb<T> logicLamb) {
        Transaction transaction = null;
        try {
            // A failure to create the Cat transaction is logged and swallowed, so the business
            // logic still runs with transaction left null.
            transaction = Cat.getProducer().newTransaction(type, monitorName);
        }
        catch (Exception e) {
            Cat.logError(e);
            log.error("cat  new transaction exception ,type= {} , name= {} ",type,monitorName,e);
        }

        T t = null;

        // The timer starts before the logic and is stopped in finally, so failed calls are timed
        // too.
        Timer.Context ctx = Metrics.timer(asMetricKey(type, monitorName)).get().time();

        try {
            t = logicLamb.apply();
            if (transaction != null) {
                transaction.setStatus("0");
            }
        } catch (Throwable e) {
            if (transaction != null) {
                transaction.setStatus(e);
            }
            Cat.logError(e);
            // Failures also bump the E-prefixed counter; for type URL and name login the key is
            // E#URL#login.
            Metrics.counter(asErrorKey(type, monitorName)).get().inc();
            // Rethrowing the Throwable needs no throws clause because apply declares no checked
            // exceptions.
            throw e;
        } finally {
            // The timer is stopped before the transaction completes, on both success and failure.
            ctx.stop();
            if (transaction != null) {
                transaction.complete();
            }
        }

        return t;
    }


    /**
     * 心跳（属性监控）
     *
     * @param type           type 类型
     * @param name           名称
     * @param nameValuePairs name=value&name=value 形式
     */
    public static void recordHeartbeat(String type, String name, String nameValuePairs) {
        // Only Cat gets the heartbeat; no local metric is kept.
        Cat.getProducer().logHeartbeat(type, name, "0", nameValuePairs);
    }


    /**
     * logMetricForDuration 记录耗时毫秒数
     * logMetricForSum 记录累计总和值 sum
     * logMetricForCount 记录累积值 count
     */

    public static void recordMetricForCount(String monitorName) {
        Cat.logMetricForCount(monitorName);
        Metrics.rate(asVitalKey(monitorName)).get().mark();
    }

    public static void recordMetricForCount(String monitorName, int step) {
        // Step 2 adds two to the rate keyed V#orders for name orders, matching the count sent to
        // Cat.
        Cat.logMetricForCount(monitorName, step);
        Metrics.rate(asVitalKey(monitorName)).get().mark(step);
    }

    public static void recordMetricForSum(String monitorName, double value) {
        // The sum goes to Cat only; no local metric is updated.
        Cat.logMetricForSum(monitorName, value);
    }

    public static void recordMetricForDuration(String monitorName, long value){
        Cat.logMetricForDuration(monitorName, value);
        // The timer reads the value as milliseconds.
        Metrics.timer(asVitalKey(monitorName)).get().update(value, TimeUnit.MILLISECONDS);
    }




    private static String asMetricKey(String type, String metricName) {
        // Type URL and name login give M#URL#login.
        return meterPrefix + monitorSep + type + monitorSep + metricName;
    }

    private static String asErrorKey(String type, String metricName) {
        return errorPrefix + monitorSep + type + monitorSep + metricName;
    }

    private static String asVitalKey(String metricName) {
        // Name orders gives V#orders, with no type part.
        return vitalPrefix + monitorSep + metricName;
    }


}
