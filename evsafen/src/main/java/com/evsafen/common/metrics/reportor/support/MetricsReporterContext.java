/*
 * Mutable bean with one getter and setter per field; a Jackson ObjectMapper, such as the one in
 * JSON, writes it as an object with properties appName, ip, port, pid, timestamp, version and
 * metricData.
 */
package com.evsafen.common.metrics.reportor.support;

/**
 * The JSON body of each push: who reports, when, in which format version, and the metric lines.
 */
public class MetricsReporterContext {

    private String appName;
    private String ip;
    private int port;
    /**
     * Process id, the kind of number ApplicationContainer.getPid returns.
     */
    private int pid;
    private long timestamp;
    /**
     * A byte, so Jackson writes it as a plain number.
     */
    private byte version;
    /**
     * All metric lines travel as one string rather than a JSON array.
     */
    private String metricData;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public String getMetricData() {
        return metricData;
    }

    public void setMetricData(String metricData) {
        this.metricData = metricData;
    }
}
