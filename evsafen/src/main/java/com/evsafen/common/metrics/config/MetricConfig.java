/*
 * Value object used as the registry key: two configs are the same metric only when name, tags and
 * type all match, so one name may hold a counter and a timer side by side.
 */
package com.evsafen.common.metrics.config;

import com.evsafen.common.metrics.metric.MetricType;
import com.evsafen.common.metrics.tag.Tag;
import com.evsafen.common.metrics.tag.TagList;

import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

/**
 * What identifies a metric: its name, tags and type.
 */
public class MetricConfig {

    /**
     * Every config built here shares this single empty list, so the tag comparison in equals
     * reduces to comparing this one instance with itself.
     */
    private static final TagList NO_TAGS = new TagList() {
        @Override
        public int size() {
            return 0;
        }

        @Override
        public Iterator<Tag> iterator() {
            return Collections.emptyIterator();
        }
    };

    private final String metricName;
    private final TagList tags;
    private final MetricType type;

    public MetricConfig(String metricName, MetricType type) {
        this.metricName = metricName;
        this.tags = NO_TAGS;
        this.type = type;
    }

    public String getMetricName() {
        return metricName;
    }

    public TagList getTags() {
        return tags;
    }

    public MetricType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetricConfig)) {
            return false;
        }
        MetricConfig that = (MetricConfig) o;
        return metricName.equals(that.metricName) && tags.equals(that.tags) && type == that.type;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal configs land in the same
        // hash bucket.
        return Objects.hash(metricName, tags, type);
    }

    @Override
    public String toString() {
        return metricName + "|" + type;
    }
}
