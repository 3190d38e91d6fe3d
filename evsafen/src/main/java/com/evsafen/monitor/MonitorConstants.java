/*
 * Shared error type strings for monitoring, kept as public static fields.
 */
package com.evsafen.monitor;

public class MonitorConstants {

    // 4XX5XX
    public static String GLOBAL_ERROR = "4XX5XX";

    // 500ERROR
    public static String GLOBAL_SYSTEM_ERROR = "500ERROR";

}
