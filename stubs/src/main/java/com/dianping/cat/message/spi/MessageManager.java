/*
 * Stand-in for the CAT client's MessageManager, which can't be had here.
 */
package com.dianping.cat.message.spi;

public interface MessageManager {

    MessageTree getThreadLocalMessageTree();

    boolean isCatEnabled();
}
