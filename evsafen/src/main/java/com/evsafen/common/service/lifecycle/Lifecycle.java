package com.evsafen.common.service.lifecycle;

import com.evsafen.common.extension.SPI;

/**
 * A part that ServiceManager starts with the application and stops with it.
 */
@SPI
public interface Lifecycle {

    /**
     * A throw aborts DefaultServiceManager.start(), wrapped in IllegalStateException.
     */
    void start() throws Throwable;

    /**
     * A throw is logged, and the other lifecycles still stop.
     */
    void stop() throws Throwable;

}
