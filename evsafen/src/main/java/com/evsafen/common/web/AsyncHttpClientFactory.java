package com.evsafen.common.web;

import com.evsafen.common.extension.SPI;

import org.asynchttpclient.AsyncHttpClient;

/**
 * Supplies the HTTP client that pushes are sent with.
 */
@SPI("default")
public interface AsyncHttpClientFactory {

    /**
     * The default factory returns the same client on every call.
     */
    AsyncHttpClient getAsyncHttpClient();

}
