/*
 * Creates its client when the factory is built and returns that same client on every call;
 * ServiceLoader's cache keeps one factory per name.
 */
package com.evsafen.common.web;

import org.asynchttpclient.AsyncHttpClient;
import org.asynchttpclient.DefaultAsyncHttpClient;

/**
 * Keeps one client for the process.
 */
public class DefaultAsyncHttpClientFactory implements AsyncHttpClientFactory {

    private final AsyncHttpClient asyncHttpClient = new DefaultAsyncHttpClient();

    @Override
    public AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }
}
