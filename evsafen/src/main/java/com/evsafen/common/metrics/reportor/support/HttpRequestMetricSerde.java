/*
 * Singleton variant of DefaultMetricSerde that keeps its line format but fills the value part from
 * ValueSerde.serializePeek, so values come from peekValue instead of getValue.
 */
package com.evsafen.common.metrics.reportor.support;

import com.evsafen.common.metrics.ValueSerde;
import com.evsafen.common.metrics.metric.MetricItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpRequestMetricSerde extends DefaultMetricSerde{

    private static final Logger logger= LoggerFactory.getLogger(HttpRequestMetricSerde.class);

    private static final HttpRequestMetricSerde INSTANCE =new HttpRequestMetricSerde();

    private HttpRequestMetricSerde(){

    }

    public static HttpRequestMetricSerde getInstance(){
        return INSTANCE;
    }

    @Override
    protected String serializeValue(MetricItem metricItem) {
        return ValueSerde.serializePeek(metricItem);
    }
}
