package com.evsafen.common.service.resource;

/**
 * Reads settings: a system property, else an environment variable of that name.
 */
public class EnvironmentResource {

    public String getString(String key) {
        // The system property wins even when an environment variable of the same name is set.
        String value = System.getProperty(key);
        return value != null ? value : System.getenv(key);
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Null when unset; a value that is not a number throws NumberFormatException.
     */
    public Integer getInteger(String key) {
        String value = getString(key);
        // Surrounding spaces are trimmed, so " 9090 " reads as 9090.
        return value != null ? Integer.valueOf(value.trim()) : null;
    }

    public String getParameter(String key) {
        return getString(key);
    }
}
