/*
 * Single-method contract that reports a boolean through isReset.
 */
package com.evsafen.common.metrics.metric;

public interface Resettable {

    boolean isReset();

}
