/*
 * Stand-in for the CAT client's MessageProducer, which can't be had here.
 */
package com.dianping.cat.message;

import com.dianping.cat.message.internal.DefaultHeartbeat;
import com.dianping.cat.message.internal.DefaultMessageManager;
import com.dianping.cat.message.internal.DefaultTransaction;

/**
 * Unlike the CAT client, where MessageProducer is an interface, this stub is a class built around
 * one given manager.
 */
public class MessageProducer {

    private final DefaultMessageManager manager;

    public MessageProducer(DefaultMessageManager manager) {
        this.manager = manager;
    }

    public Transaction newTransaction(String type, String name) {
        return new DefaultTransaction(manager, type, name, -1);
    }

    /**
     * The transaction reports the given duration instead of the measured one.
     */
    public Transaction newTransaction(String type, String name, long durationMillis) {
        return new DefaultTransaction(manager, type, name, durationMillis);
    }

    public Heartbeat newHeartbeat(String type, String name) {
        return new DefaultHeartbeat(manager, type, name);
    }

    public void logHeartbeat(String type, String name, String status, String nameValuePairs) {
        Heartbeat heartbeat = newHeartbeat(type, name);
        heartbeat.addData(nameValuePairs);
        heartbeat.setStatus(status);
        heartbeat.complete();
    }
}
