/*
 * Turns a metric item's value into a string by choosing a formatter from the item's MetricType.
 * Gauge, counter and rate values are printed with toString. Timer values become a comma-separated
 * list of the values named by the TIMER type's value types, followed by any extra percentiles.
 * serialize and serializePeek both go through doSerialize and differ only in whether getValue or
 * peekValue supplies the value.
 */
package com.evsafen.common.metrics;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.Doubles;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.metric.MetricType;
import com.evsafen.common.metrics.metric.TimeValue;
import com.evsafen.common.metrics.metric.ValueType;

import java.util.Map;

public class ValueSerde {

    private static final Function<Object,String> VALUE_TO_STRING_FUNCTION=new Function<Object, String>() {
        @Override
        public String apply(Object input) {
            return input.toString();
        }
    };

    private static final String VALUE_SEPARATOR=",";

    /**
     * Exactly four types are mapped, and any other type makes doSerialize throw
     * IllegalArgumentException.
     */
    private static final Map<MetricType,Function<Object,String>> VALUE_SERDE_MAP= ImmutableMap.of(
            MetricType.GAUGE, VALUE_TO_STRING_FUNCTION,
            MetricType.COUNTER, VALUE_TO_STRING_FUNCTION,
            MetricType.RATE, VALUE_TO_STRING_FUNCTION,
            MetricType.TIMER,new Function<Object, String>() {
                @Override
                public String apply(Object input) {
                    // The cast assumes a timer item's value is a TimeValue, and anything else
                    // throws ClassCastException.
                    return buildTimerValueString((TimeValue)input);
                }
            }
    );

    /**
     * Example: if the timer's value types resolve to 3.0 and 7.0 and the extras are {9.5}, the
     * result is "3.0,7.0,9.5"; with null extras it is "3.0,7.0".
     */
    private static String buildTimerValueString(TimeValue value){
        String originalTimeValueString=buildStringByValueTypes(value,MetricType.TIMER.getValueTypes());
        double[] extraPercentileValues=value.getExtraPercentileValues();
        // Null means no extra percentiles; an empty array still passes this check and leaves a
        // trailing comma, because Doubles.join of nothing is an empty string.
        if(extraPercentileValues==null){
            return originalTimeValueString;
        }else{
            return originalTimeValueString+VALUE_SEPARATOR+Doubles.join(VALUE_SEPARATOR,extraPercentileValues);
        }
    }


    public static String serializePeek(MetricItem metricItem){
        return doSerialize(metricItem, new Function<MetricItem,Object>() {
            @Override
            public Object apply(MetricItem input) {
                return input.peekValue();
            }
        });
    }

    public static String serialize(MetricItem metricItem){
        return doSerialize(metricItem,new Function<MetricItem, Object>() {
            @Override
            public Object apply(MetricItem input) {
                return input.getValue();
            }
        });
    }

    private static String doSerialize(MetricItem metricItem,Function<MetricItem,Object> valueFetcher){
        MetricType metricType=metricItem.getType();
        Function<Object,String> valueSerdeFunction=VALUE_SERDE_MAP.get(metricType);
        // The lookup is checked first, so an unmapped type fails with its name in the message
        // before any value is fetched.
        if(valueSerdeFunction==null){
            throw new IllegalArgumentException("unknown type "+metricType);
        }
        return valueSerdeFunction.apply(valueFetcher.apply(metricItem));
    }

    /**
     * valueTypes[0] is appended before the loop so separators fall only between values; an empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    private static String buildStringByValueTypes(TimeValue timeValue,ValueType[] valueTypes){
        StringBuilder result=new StringBuilder();
        result.append(timeValue.resolveValue(valueTypes[0]));
        for(int i=1;i<valueTypes.length;i++){
            result.append(VALUE_SEPARATOR);
            double value=timeValue.resolveValue(valueTypes[i]);
            result.append(value);
        }
        return result.toString();
    }

}
