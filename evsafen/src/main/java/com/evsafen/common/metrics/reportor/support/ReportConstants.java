/*
 * Package-private string constants for reporter setup: an application name, three properties file
 * names, the property key that picks the reporter method, and that key's default value.
 */
package com.evsafen.common.metrics.reportor.support;

class ReportConstants {
    public static final String WMONITOR_APPNAME = "fd_wmonitor";

    public static final String CLIENT_COMMON_CONFIG_FILE_NAME = "client_common_config.properties";
    public static final String PUSH_MACHINE_CONFIG_FILE_NAME = "client_push_machine.properties";
    public static final String CLIENT_PUSH_HTTP_CONFIG_FILE_NAME = "client_push_http.properties";

    public static final String CLIENT_REPORTER_METHOD = "client.reporter.method";

    public static final String DEFAULT_METHOD = "http";

}
