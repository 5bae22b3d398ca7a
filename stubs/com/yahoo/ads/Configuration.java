// Stand-in for Yahoo Mobile SDK (com.yahoo.ads.Configuration): settings by domain and key, kept in
// memory; each change is published on "com.yahoo.ads.configuration.change".
package com.yahoo.ads;

import com.yahoo.ads.events.Events;
import java.util.concurrent.ConcurrentHashMap;

public class Configuration {
    private static final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public static class ConfigurationChangeEvent {
        public final String domain;
        public final String key;
        public final Object value;

        ConfigurationChangeEvent(String domain, String key, Object value) {
            this.domain = domain;
            this.key = key;
            this.value = value;
        }
    }

    private static String name(String domain, String key) {
        return domain + ":" + key;
    }

    public static boolean set(Object value, String domain, String key, String lockKey) {
        if (domain == null || key == null) return false;
        if (value == null) values.remove(name(domain, key));
        else values.put(name(domain, key), value);
        Events.sendEvent("com.yahoo.ads.configuration.change", new ConfigurationChangeEvent(domain, key, value));
        return true;
    }

    public static Object get(String domain, String key, Object defaultValue) {
        Object value = values.get(name(domain, key));
        return value != null ? value : defaultValue;
    }

    public static String getString(String domain, String key, String defaultValue) {
        Object value = get(domain, key, defaultValue);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static boolean getBoolean(String domain, String key, boolean defaultValue) {
        Object value = get(domain, key, defaultValue);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInt(String domain, String key, int defaultValue) {
        Object value = get(domain, key, defaultValue);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
