/*
 * Stand-in for the CAT client's StatusExtensionRegister, which can't be had here: holds the
 * registered status extensions.
 */
package com.dianping.cat.status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusExtensionRegister {

    private static final StatusExtensionRegister INSTANCE = new StatusExtensionRegister();

    private final List<StatusExtension> extensions = new CopyOnWriteArrayList<>();

    public static StatusExtensionRegister getInstance() {
        return INSTANCE;
    }

    public void register(StatusExtension extension) {
        extensions.add(extension);
    }

    public List<StatusExtension> getStatusExtensions() {
        return extensions;
    }
}
