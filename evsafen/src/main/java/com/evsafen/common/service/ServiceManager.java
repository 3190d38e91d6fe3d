package com.evsafen.common.service;

import com.evsafen.common.extension.SPI;

/**
 * Holds the application container and starts and stops the registered lifecycles.
 */
@SPI("default")
public interface ServiceManager {

    /**
     * DefaultServiceManager returns the one container it created with itself.
     */
    ApplicationContainer getContainer();

    /**
     * Starts every registered Lifecycle.
     */
    void start();

    /**
     * Stops the started lifecycles in reverse order.
     */
    void stop();

}
