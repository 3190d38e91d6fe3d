/*
 * Answers identity questions from settings read through one EnvironmentResource, and the process
 * id from the JVM runtime bean.
 */
package com.evsafen.common.service;

import com.evsafen.common.service.resource.EnvironmentResource;

import java.lang.management.ManagementFactory;

/**
 * What the running application is: its name, settings, port and process.
 */
public class ApplicationContainer {

    private static final int DEFAULT_PORT = 8080;

    private final EnvironmentResource environment = new EnvironmentResource();

    public String getAppName() {
        return environment.getString("evsafen.appname");
    }

    public EnvironmentResource getEnvironment() {
        return environment;
    }

    public int getPort() {
        Integer port = environment.getInteger("evsafen.port");
        // Unset means 8080; a value that is not a number throws instead of falling back.
        return port != null ? port : DEFAULT_PORT;
    }

    /**
     * The runtime's name reads pid@host.
     */
    public int getPid() {
        String name = ManagementFactory.getRuntimeMXBean().getName();
        // Example: a name of 4242@host gives 4242.
        return Integer.parseInt(name.substring(0, name.indexOf('@')));
    }
}
