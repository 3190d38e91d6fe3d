/*
 * Registers a UTF-8 character encoding filter and a ServiceWatcher, the watcher acting as both
 * listener and filter. Both filters are mapped to every path for all dispatcher types. The method
 * may run as a ServletContainerInitializer or through the Spring Boot subclass, and a static
 * atomic flag lets only the first call register.
 */
package com.evsafen.common.web;

import com.google.common.base.Charsets;
import com.evsafen.common.web.service.ServiceWatcher;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.springframework.web.filter.CharacterEncodingFilter;

public class CommonWebApplicationInitializer implements ServletContainerInitializer {
    private static final AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public void onStartup(Set<Class<?>> c, ServletContext ctx) throws ServletException {
        // compareAndSet admits exactly one caller even under concurrency; the static flag is never
        // reset, so a call for another ServletContext registers nothing.
        if (started.compareAndSet(false, true)) {

            // configure serviceWatcher
            ServiceWatcher serviceWatcher = new ServiceWatcher();

            // The same instance is added below as a filter, so listener and filter callbacks share
            // its fields.
            ctx.addListener(serviceWatcher);

            // configure characterEncodingFilter
            CharacterEncodingFilter characterEncodingFilter = new CharacterEncodingFilter();
            characterEncodingFilter.setEncoding(Charsets.UTF_8.displayName());
            // Forcing overrides any encoding already set, not only missing ones.
            characterEncodingFilter.setForceEncoding(true);

            FilterRegistration.Dynamic encodingFilter = ctx.addFilter(WebSupportConstants.CHARACTER_ENCODING_FILTER_NAME,
                    characterEncodingFilter);
            encodingFilter.setAsyncSupported(true);
            // isMatchAfter false puts this mapping before web.xml ones; being added first, it runs
            // ahead of the ServiceWatcher filter.
            encodingFilter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST, DispatcherType.ASYNC,
                    DispatcherType.ERROR, DispatcherType.FORWARD, DispatcherType.INCLUDE), false,
                    WebSupportConstants.CHARACTER_ENCODING_FILTER_URL_PATTERNS);

            // configure serviceWatcher
            FilterRegistration.Dynamic serviceWatcherFilter = ctx.addFilter(WebSupportConstants.SERVICE_WATCHER_FILTER_NAME, serviceWatcher);
            serviceWatcherFilter.setAsyncSupported(true);
            serviceWatcherFilter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST, DispatcherType.ASYNC, DispatcherType.ERROR,
                    DispatcherType.FORWARD, DispatcherType.INCLUDE), false, WebSupportConstants.SERVICE_WATCHER_FILTER_URL_PATTERNS);

        }
    }

}
