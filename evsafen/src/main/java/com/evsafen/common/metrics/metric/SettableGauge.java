/*
 * Gauge whose value can be pushed in directly through update with a primitive double.
 */
package com.evsafen.common.metrics.metric;

public interface SettableGauge extends Gauge{

    void update(double value);

}
