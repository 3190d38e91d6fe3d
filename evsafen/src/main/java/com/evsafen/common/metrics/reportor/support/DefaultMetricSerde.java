/*
 * Formats each metric item as one pipe-separated line: metric name, comma-joined key=value tags,
 * type name, then the value string from ValueSerde. The mapping is a lazy Guava view, so lines are
 * rebuilt from the items' values each time the result is iterated. Subclasses change only the
 * value part, by overriding serializeValue.
 */
package com.evsafen.common.metrics.reportor.support;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.evsafen.common.metrics.ValueSerde;
import com.evsafen.common.metrics.collect.MetricSerde;
import com.evsafen.common.metrics.config.MetricConfig;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.metric.MetricType;
import com.evsafen.common.metrics.tag.Tag;
import com.evsafen.common.metrics.tag.TagList;

/**
 * 字符串格式= name|tag1=val1,tag2=val2|type|value
 */
public class DefaultMetricSerde implements MetricSerde{

    private static final Joiner VERTICAL_JOINER=Joiner.on("|");
    private static final Joiner COMMA_JOINER=Joiner.on(",");

    private static final Function<Tag,String> TAG_STRING_FUNCTION=new Function<Tag, String>() {
        @Override
        public String apply(Tag tag) {
            return tag.key()+"="+tag.value();
        }
    };

    private static final DefaultMetricSerde INSTANCE =new DefaultMetricSerde();

    /**
     * Returns one shared instance, while the other classes shown here create their own with new.
     */
    @Deprecated
    public static DefaultMetricSerde getInstance(){
        return INSTANCE;
    }

    @Override
    public Iterable<String> serialize(Iterable<MetricItem> metricItems) {
        return Iterables.transform(metricItems, new Function<MetricItem, String>() {
            @Override
            public String apply(MetricItem metricItem) {
                MetricConfig metricConfig=metricItem.getMetricConfig();
                MetricType type=metricItem.getType();
                TagList tags=metricConfig.getTags();
                // Example: name "req", tags host=a and dc=b, type COUNTER and value 5 give
                // "req|host=a,dc=b|COUNTER|5"; with no tags the line is "req||COUNTER|5". A null
                // name makes Joiner throw NullPointerException.
                return VERTICAL_JOINER.join(
                        metricConfig.getMetricName(),
                        COMMA_JOINER.join(Iterables.transform(tags,TAG_STRING_FUNCTION)),
                        type.name(),
                        serializeValue(metricItem)
                        );
            }
        });
    }

    protected String serializeValue(MetricItem metricItem){
        return ValueSerde.serialize(metricItem);
    }
}
