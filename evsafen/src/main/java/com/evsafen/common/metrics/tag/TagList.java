/*
 * An iterable group of metric tags that also reports how many it holds.
 */
package com.evsafen.common.metrics.tag;

public interface TagList extends Iterable<Tag> {
    int size();

}
