/*
 * Stand-in for the CAT client's Transaction, which can't be had here: a timed message that holds
 * the messages completed while it is open.
 */
package com.dianping.cat.message;

import java.util.List;

public interface Transaction extends Message {

    void setStatus(Throwable cause);

    List<Message> getChildren();

    long getDurationInMillis();
}
