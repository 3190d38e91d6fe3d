/*
 * Combines SettableGauge and Resettable into one type and adds no members of its own.
 */
package com.evsafen.common.metrics.metric;

public interface ResettableGauge extends SettableGauge,Resettable {
}
