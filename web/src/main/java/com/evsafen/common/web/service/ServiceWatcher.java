package com.evsafen.common.web.service;

import com.evsafen.common.extension.ServiceLoader;
import com.evsafen.common.service.ServiceManager;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Starts the service lifecycles with the servlet context and stops them when it ends; as a filter
 * it passes each request on down the chain.
 */
public class ServiceWatcher implements ServletContextListener, Filter {

    @Override
    public void contextInitialized(ServletContextEvent event) {
        // The manager is looked up on each event rather than held, so start and stop act on
        // whatever default the loader gives at that time.
        ServiceLoader.load(ServiceManager.class).getDefault().start();
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        ServiceLoader.load(ServiceManager.class).getDefault().stop();
    }

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // Requests pass on unchanged; the watcher keeps no state as a filter, so init and destroy
        // do nothing.
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }
}
