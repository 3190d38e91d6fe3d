/*
 * Static helpers over a single default-configured ObjectMapper, which Jackson lets threads share
 * once set up; getJsonMapper exposes that same instance, so configuring it changes every later
 * write.
 */
package com.evsafen.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * One shared ObjectMapper; writing fails with IllegalArgumentException instead of a checked
 * exception.
 */
public class JSON {

    private static final ObjectMapper JSON_MAPPER = new ObjectMapper();

    public static ObjectMapper getJsonMapper() {
        return JSON_MAPPER;
    }

    public static String writeValueAsString(Object value) {
        try {
            return JSON_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // The cause keeps Jackson's message and location for debugging.
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] writeValueAsBytes(Object value) {
        try {
            return JSON_MAPPER.writeValueAsBytes(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
