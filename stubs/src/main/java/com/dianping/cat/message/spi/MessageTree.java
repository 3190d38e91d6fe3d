/*
 * Stand-in for the CAT client's MessageTree, which can't be had here: the messages of one thread
 * until they are delivered, with the domain and IP they are reported for.
 */
package com.dianping.cat.message.spi;

import com.dianping.cat.message.Message;

public class MessageTree {

    private final String messageId;

    private String domain;

    private String ipAddress;

    private boolean sample = true;

    private Message message;

    public MessageTree(String domain, String ipAddress, String messageId) {
        this.domain = domain;
        this.ipAddress = ipAddress;
        this.messageId = messageId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Trees here never continue one from another process, so they have no root id.
     */
    public String getRootMessageId() {
        return null;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return messageId + " " + domain + " " + ipAddress + " sample=" + sample + " " + message;
    }
}
