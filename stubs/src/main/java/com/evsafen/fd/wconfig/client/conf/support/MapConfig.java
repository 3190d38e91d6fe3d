/*
 * Stand-in for the wconfig client's MapConfig, which can't be had here: instead of the config
 * centre it reads <wconfig.dir>/<app>/<fileName> as a properties file; no file gives an empty map.
 */
package com.evsafen.fd.wconfig.client.conf.support;

import com.evsafen.fd.wconfig.client.Feature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MapConfig {

    private final Map<String, String> map = new HashMap<>();

    private MapConfig(Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
    }

    public static MapConfig get(String app, String fileName, Feature feature) {
        Properties properties = new Properties();
        String dir = System.getProperty("wconfig.dir");
        File file = dir == null ? null : new File(dir, app + "/" + fileName);
        if (file != null && file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new MapConfig(properties);
    }

    public Map<String, String> asMap() {
        return map;
    }
}
