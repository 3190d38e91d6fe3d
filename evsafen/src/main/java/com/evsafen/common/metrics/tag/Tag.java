/*
 * A single metric tag, exposed as a key and its value.
 */
package com.evsafen.common.metrics.tag;

public interface Tag {

    String key();

    String value();

}
