/*
 * A no-argument callback returning a value, used to wrap business logic passed to
 * WMonitor.recordTransaction.
 */
package com.evsafen.monitor;

@FunctionalInterface
public interface Lamb<T> {

    T apply();

}
