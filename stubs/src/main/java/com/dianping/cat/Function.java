/*
 * Stand-in for the CAT client's callback type, which can't be had here: a call that takes and
 * returns nothing.
 */
package com.dianping.cat;

@FunctionalInterface
public interface Function {

    void call();
}
