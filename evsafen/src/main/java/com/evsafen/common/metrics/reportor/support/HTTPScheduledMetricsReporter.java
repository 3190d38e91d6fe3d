/*
 * Sends metrics over HTTP on each scheduled run. report turns the items into a
 * MetricsReporterContext, encodes it to JSON once, and posts it through an HttpRetriableRequest.
 * That request is rebuilt on each attempt, so the target URL is picked again every time. Targets
 * come from a per-IDC comma-separated list in configuration, falling back to the "default" entry,
 * and the SELECT_STRATEGY shared by all instances picks one. The retry limit is read from the push
 * HTTP configuration.
 */
package com.evsafen.common.metrics.reportor.support;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.MoreExecutors;
import com.evsafen.common.RoundRobinSelectStrategy;
import com.evsafen.common.SelectStrategy;
import com.evsafen.common.extension.ServiceLoader;
import com.evsafen.common.metrics.metric.MetricItem;
import com.evsafen.common.metrics.reportor.MetricContextCreator;
import com.evsafen.common.service.ApplicationContainer;
import com.evsafen.common.service.ServiceManager;
import com.evsafen.common.util.JSON;
import com.evsafen.common.web.AsyncHttpClientFactory;
import com.evsafen.fd.wconfig.client.Feature;
import com.evsafen.fd.wconfig.client.conf.support.MapConfig;

import java.util.List;
import java.util.Map;

import org.asynchttpclient.AsyncCompletionHandler;
import org.asynchttpclient.AsyncHandler;
import org.asynchttpclient.AsyncHttpClient;
import org.asynchttpclient.ListenableFuture;
import org.asynchttpclient.Request;
import org.asynchttpclient.RequestBuilder;
import org.asynchttpclient.Response;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HTTPScheduledMetricsReporter extends AbstractScheduledMetricsReporter{

    private static final Logger logger= LoggerFactory.getLogger(HTTPScheduledMetricsReporter.class);

    private final static Splitter COMMA_SPLITTER=Splitter.on(",").trimResults().omitEmptyStrings();

    private static final String DEFAULT_IDC_NAME="default";

    private final static SelectStrategy<String> SELECT_STRATEGY=new RoundRobinSelectStrategy<>();

    private static final String HTTP_JSON_CONTENT_TYPE = "application/json;charset=UTF-8";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";

    /**
     * A 200 status yields an empty string and any other status yields null, which
     * HttpRetriableRequest treats as a failed attempt.
     */
    private static final AsyncHandler<String> AHC_INVOKE_HANDLER = new AsyncCompletionHandler<String>() {
        public void onThrowable(Throwable t) {
        }

        @Override
        public String onCompleted(Response response) throws Exception {
            int statusCode = response.getStatusCode();
            if (statusCode == 200) {
                return "";
            }
            logger.warn("push metrics error! statusCode={}", statusCode);
            return null;
        }
    };

    private final AsyncHttpClient httpClient;

    /**
     * Keyed by IDC name, each value is a comma-separated list whose chosen entry is used directly
     * as the request URL.
     */
    private Map<String,String> pushMachineConfigMap= MapConfig.get(ReportConstants.WMONITOR_APPNAME, ReportConstants.PUSH_MACHINE_CONFIG_FILE_NAME, Feature.DEFAULT).asMap();

    private Map<String,String> pushHttpParamConfigMap=MapConfig.get(ReportConstants.WMONITOR_APPNAME, ReportConstants.CLIENT_PUSH_HTTP_CONFIG_FILE_NAME, Feature.DEFAULT).asMap();

    private MetricContextCreator metricContextCreator=new DefaultMetricContextCreator();

    public HTTPScheduledMetricsReporter(){
        // The client comes from the default AsyncHttpClientFactory extension and is used for every
        // request this reporter sends.
        this.httpClient=ServiceLoader.load(AsyncHttpClientFactory.class).getDefault().getAsyncHttpClient();
    }

    @Override
    public void report(Iterable<MetricItem> metricItems) {
        MetricsReporterContext reporterContext=metricContextCreator.create(metricItems);

        if(logger.isDebugEnabled()) {
            logger.debug("content is {}", JSON.writeValueAsString(reporterContext));
        }

        // Encoded once, outside the request builder, so every attempt sends the same bytes.
        final byte[] bodyBytes=JSON.writeValueAsBytes(reporterContext);
        // maxRetry 2 allows up to 2 further attempts after the first, 3 sends in all, since the
        // counter is checked before it is incremented.
        int maxRetry=getHttpIntConfig("max.request.retry",2);
        new HttpRetriableRequest(httpClient,maxRetry){
            @Override
            protected Request buildRequest() {
                // Called for each attempt, so getURL runs again and a retry may go to a different
                // entry of the list.
                return new RequestBuilder().setMethod("POST")
                        .addHeader(CONTENT_TYPE_HEADER, HTTP_JSON_CONTENT_TYPE)
                        .setUrl(getURL())
                        .setBody(bodyBytes)
                        .build();
            }
        }.request();
    }

    private String getURL(){
        final ServiceManager serviceManager = ServiceLoader.load(ServiceManager.class).getDefault();
        final ApplicationContainer container = serviceManager.getContainer();
        // Example: with server.idc=x and config {x:"a, b", default:"c"}, the list is [a, b]; if x
        // has no entry or an empty one, "c" is used.
        String currentIDC=container.getEnvironment().getParameter("server.idc");
        String machineListString=pushMachineConfigMap.get(currentIDC);
        if(Strings.isNullOrEmpty(machineListString)){
            return select(pushMachineConfigMap.get(DEFAULT_IDC_NAME));
        }else{
            return select(machineListString);
        }
    }

    private String select(String machineListString){
        // The splitter trims and drops blanks, so " a , ,b" becomes [a, b].
        List<String> machineList=COMMA_SPLITTER.splitToList(machineListString);
        return SELECT_STRATEGY.doSelect(machineList);
    }

    /**
     * A missing or empty value falls back to the default, and a non-numeric value throws
     * NumberFormatException.
     */
    private int getHttpIntConfig(String key,int defaultValue){
        final String value=getFromWConfig(key);
        if (Strings.isNullOrEmpty(value)) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }

    private String getFromWConfig(String key){
        return pushHttpParamConfigMap.get(key);
    }

    /**
     * One instance is created per report call, so the attempt counter starts at zero for every
     * batch. Attempts chain: each completion listener may call request again until the limit is
     * passed, and then the last stored error is logged.
     */
    abstract static class HttpRetriableRequest {
        private final int maxRetry;
        private final AsyncHttpClient httpClient;

        private int retries = 0;
        /**
         * Holds the most recent exception for the final warning; a non-200 failure leaves it
         * unchanged.
         */
        private volatile Throwable lastThrowable;

        HttpRetriableRequest(AsyncHttpClient httpClient, int maxRetry) {
            this.httpClient = httpClient;
            this.maxRetry = maxRetry;
        }

        public void request() {
            // The check-then-increment lets attempt numbers 0 through maxRetry go out: 3 sends
            // in total when maxRetry is 2.
            if (retries++ > maxRetry) {
                logger.warn("request exceeded max retry times, request failed!", lastThrowable);
                return;
            }

            Request request=buildRequest();
            ListenableFuture<String> future = httpClient.executeRequest(request, AHC_INVOKE_HANDLER);
            // a null result marks a non-200 response, which is retried like an error
            future.addListener(() -> {
                try {
                    // The listener runs only after the future completes, so get returns at once,
                    // and a failed request surfaces here as an exception.
                    String result = future.get();
                    if (result == null) {
                        request();
                    }
                } catch (Throwable e) {
                    // Stored before retrying so that the give-up warning can show the cause.
                    lastThrowable = e;
                    logger.warn("get response error, try to fail over, {}, {}", e.getClass(), e.getMessage());
                    request();
                }
            }, MoreExecutors.directExecutor());
        }

        abstract Request buildRequest();
    }

}
