package com.evsafen.common.extension.factory.support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.ApplicationContext;

/**
 * Looks extensions up among the beans of the Spring application contexts handed to it.
 */
public class SpringServiceFactory {

    /**
     * Copy-on-write lets lookups iterate while contexts are added, without locking.
     */
    private static final List<ApplicationContext> CONTEXTS = new CopyOnWriteArrayList<>();

    public static void addApplicationContext(ApplicationContext applicationContext) {
        CONTEXTS.add(applicationContext);
    }

    /**
     * The bean of that name and type in the first context that has one, else null.
     */
    public static <T> T getService(Class<T> type, String name) {
        for (ApplicationContext context : CONTEXTS) {
            // The type check keeps getBean from throwing when a bean of that name has another
            // type.
            if (context.containsBean(name) && context.isTypeMatch(name, type)) {
                return context.getBean(name, type);
            }
        }
        return null;
    }
}
