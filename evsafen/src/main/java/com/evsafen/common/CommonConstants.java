package com.evsafen.common;

import com.google.common.base.Joiner;

/**
 * Constants shared across the framework.
 */
public class CommonConstants {

    /**
     * Joins with dots: "a" and "b" give "a.b"; Guava's joiner throws on a null part.
     */
    public static final Joiner JOINER_POINT = Joiner.on(".");

}
