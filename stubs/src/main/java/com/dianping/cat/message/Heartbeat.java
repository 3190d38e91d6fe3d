/*
 * Stand-in for the CAT client's Heartbeat, which can't be had here.
 */
package com.dianping.cat.message;

public interface Heartbeat extends Message {
}
