/*
 * Stand-in for the CAT client's Event, which can't be had here.
 */
package com.dianping.cat.message;

public interface Event extends Message {
}
