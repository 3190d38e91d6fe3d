/*
 * Stand-in for the CAT client's message model, which can't be had here: what events, heartbeats
 * and transactions share.
 */
package com.dianping.cat.message;

public interface Message {

    String getType();

    String getName();

    String getStatus();

    String getData();

    long getTimestamp();

    void addData(String keyValuePairs);

    void setStatus(String status);

    /**
     * Ends the message: it joins the open transaction, or the tree is delivered when none is open.
     */
    void complete();
}
