/*
 * Replaces a null or empty name with the string EMPTY and returns any other name unchanged.
 */
package com.evsafen.common.metrics.tools;

import com.google.common.base.Strings;

public class Names {
    public static String checkNotEmpty(String name) {
        if (Strings.isNullOrEmpty(name)) {
            return "EMPTY";
        } else {
            return name;
        }
    }
}
