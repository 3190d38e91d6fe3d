/*
 * Single-method contract that computes and returns a primitive double on demand.
 */
package com.evsafen.common.metrics.metric;

public interface GaugeComputer {

    double compute();

}
