/*
 * Stand-in for the CAT client's message model, which can't be had here: the fields and
 * completion shared by events, heartbeats and transactions.
 */
package com.dianping.cat.message.internal;

import com.dianping.cat.message.Message;

public abstract class AbstractMessage implements Message {

    protected final DefaultMessageManager manager;

    private final String type;

    private final String name;

    private String status = "unset";

    private final StringBuilder data = new StringBuilder();

    private long timestamp = System.currentTimeMillis();

    AbstractMessage(DefaultMessageManager manager, String type, String name) {
        this.manager = manager;
        this.type = type;
        this.name = name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getData() {
        return data.toString();
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void addData(String keyValuePairs) {
        if (data.length() > 0) {
            data.append('&');
        }
        data.append(keyValuePairs);
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void complete() {
        manager.add(this);
    }

    @Override
    public String toString() {
        return type + ":" + name + "[" + status + "]" + data;
    }
}
