/*
 * Starts a Spring Boot web application from caller-supplied sources and always appends a nested
 * configuration class. That class applies the shared servlet setup, adds a container customizer,
 * and adds a bridge that hands the Spring context to SpringServiceFactory. Its static block fixes
 * the evsafen.port system property, defaulting to 8080. The customizer takes the port and base
 * directories from the default ServiceManager's container and environment.
 */
package com.evsafen.common.web;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.evsafen.common.extension.ServiceLoader;
import com.evsafen.common.extension.factory.support.SpringServiceFactory;
import com.evsafen.common.service.ServiceManager;
import com.evsafen.common.service.resource.EnvironmentResource;

import java.io.File;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.springframework.beans.BeansException;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.context.embedded.ConfigurableEmbeddedServletContainer;
import org.springframework.boot.context.embedded.EmbeddedServletContainerCustomizer;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.boot.web.servlet.ServletContextInitializer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

public class CommonWebApplication {

    public static ConfigurableApplicationContext run(Object source, String... args) {
        // Wraps the single source so this path shares the initializer-appending logic below.
        return run(new Object[] { source }, args);
    }

    public static void main(String[] args) throws Exception {
        // With no caller sources, the appended initializer class is the only Spring configuration
        // source.
        run(new Object[] {}, args);
    }

    public static int exit(ApplicationContext context, ExitCodeGenerator... exitCodeGenerators) {
        return SpringApplication.exit(context, exitCodeGenerators);
    }

    public static ConfigurableApplicationContext run(Object[] sources, String[] args) {
        // Copied into a mutable list so the initializer can be appended; e.g. sources {App.class}
        // become {App.class, SpringBootCommonWebApplicationInitializer.class}.
        List<Object> sourceList = Lists.newArrayList(sources);
        sourceList.add(SpringBootCommonWebApplicationInitializer.class);
        SpringApplication application = new SpringApplication(sourceList.toArray());
        return application.run(args);
    }

    @Configuration
    @EnableAutoConfiguration
    public static class SpringBootCommonWebApplicationInitializer extends CommonWebApplicationInitializer implements ServletContextInitializer {
        static {
            // Runs once when the class is initialized: a missing, zero or negative evsafen.port,
            // e.g. -1, becomes 8080 and is then published as a system property.
            EnvironmentResource envResource = new EnvironmentResource();
            Integer port = envResource.getInteger("evsafen.port");
            if (port == null || port <= 0) {
                port = 8080;
            }
            System.setProperty("evsafen.port", String.valueOf(port));
        }

        @Override
        public void onStartup(ServletContext servletContext) throws ServletException {
            // Passes an empty class set to the shared startup, whose static flag makes this a
            // no-op if the servlet container already ran it, or the reverse.
            onStartup(ImmutableSet.of(), servletContext);
        }

        @Bean
        public ContainerPortCustomizerBean containerPortCustomizer() {
            return new ContainerPortCustomizerBean();
        }

        @Bean
        public SpringServiceFactoryBean springServiceFactory() {
            return new SpringServiceFactoryBean();
        }

    }

    public static class ContainerPortCustomizerBean implements EmbeddedServletContainerCustomizer {

        @Override
        public void customize(ConfigurableEmbeddedServletContainer container) {
            // The port is taken from the container held by the default ServiceManager.
            ServiceManager manager = ServiceLoader.load(ServiceManager.class).getDefault();
            container.setPort(manager.getContainer().getPort());
            EnvironmentResource envResource = manager.getContainer().getEnvironment();
            // The document root is the parent of the evsafen.logs path, e.g. /srv/app/logs gives
            // /srv/app; Tomcat also uses it as its base directory.
            File logDirectory = new File(envResource.getString("evsafen.logs", ""));
            container.setDocumentRoot(logDirectory.getParentFile());
            if (container instanceof TomcatEmbeddedServletContainerFactory) {
                ((TomcatEmbeddedServletContainerFactory) container).setBaseDirectory(logDirectory.getParentFile());
            }
        }

    }

    public static class SpringServiceFactoryBean implements ApplicationContextAware {

        @Override
        public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
            // Spring calls this once the bean is created, registering the context with
            // SpringServiceFactory.
            SpringServiceFactory.addApplicationContext(applicationContext);
        }

    }

}
