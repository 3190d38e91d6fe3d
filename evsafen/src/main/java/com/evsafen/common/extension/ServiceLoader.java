/*
 * Keeps one loader per extension type. A loader reads the type's name-to-class lines from every
 * matching class-path file once, then resolves a name in two steps: first it asks the registered
 * Spring contexts, and failing that it makes and caches an instance of the listed class. The
 * synchronized get and getExtensionNames guard both the lazily filled name table and the instance
 * cache, so neither may be touched outside them.
 */
package com.evsafen.common.extension;

import com.evsafen.common.extension.factory.support.SpringServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Loads the extensions of one type, listed as name=implementation class lines in
 * META-INF/evsafen/&lt;type's full name&gt; on the class path. Each named extension is made once
 * and the same instance is returned from then on; a Spring bean of the type and name comes first.
 */
public class ServiceLoader<T> {

    private static final String EXTENSION_DIRECTORY = "META-INF/evsafen/";

    private static final String ADAPTIVE_NAME = "adaptive";

    /**
     * computeIfAbsent gives racing callers the same loader for a type, so they share one instance
     * cache.
     */
    private static final ConcurrentMap<Class<?>, ServiceLoader<?>> LOADERS = new ConcurrentHashMap<>();

    private final Class<T> type;

    private final Map<String, T> instances = new HashMap<>();

    private Map<String, String> classNames;

    private ServiceLoader(Class<T> type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public static <T> ServiceLoader<T> load(Class<T> type) {
        return (ServiceLoader<T>) LOADERS.computeIfAbsent(type, ServiceLoader::new);
    }

    public T getDefault() {
        // The type must carry @SPI; its value, for example "default" on ServiceManager, is the
        // name looked up.
        return get(type.getAnnotation(SPI.class).value());
    }

    public T getAdaptive() {
        return get(ADAPTIVE_NAME);
    }

    public synchronized T get(String name) {
        // Asked on every call and never cached, so a context added later takes precedence over an
        // instance already made here.
        T service = SpringServiceFactory.getService(type, name);
        if (service != null) {
            return service;
        }
        T instance = instances.get(name);
        if (instance == null) {
            String className = getClassNames().get(name);
            if (className == null) {
                throw new IllegalStateException("no extension " + name + " of " + type.getName());
            }
            try {
                // Uses the class's no-argument constructor and initializes the class; any
                // reflection failure, including a missing constructor, surfaces as
                // IllegalStateException.
                instance = type.cast(Class.forName(className, true, ServiceLoader.class.getClassLoader()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't make extension " + name + " of " + type.getName(), e);
            }
            instances.put(name, instance);
        }
        return instance;
    }

    /**
     * The names of all registered extensions of this type, sorted.
     */
    public synchronized Set<String> getExtensionNames() {
        return Collections.unmodifiableSet(getClassNames().keySet());
    }

    /**
     * Where several files name one extension, the first on the class path wins.
     */
    private Map<String, String> getClassNames() {
        if (classNames == null) {
            Map<String, String> names = new TreeMap<>();
            try {
                // getResources returns the file from every jar and directory on the class path, in
                // class-loader order.
                Enumeration<URL> files = ServiceLoader.class.getClassLoader().getResources(EXTENSION_DIRECTORY + type.getName());
                while (files.hasMoreElements()) {
                    Properties lines = new Properties();
                    try (InputStream in = files.nextElement().openStream()) {
                        // A line such as "default=SomeImpl" becomes the entry default -> SomeImpl;
                        // Properties also skips comment lines.
                        lines.load(in);
                    }
                    for (String name : lines.stringPropertyNames()) {
                        names.putIfAbsent(name, lines.getProperty(name).trim());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            classNames = names;
        }
        return classNames;
    }
}
