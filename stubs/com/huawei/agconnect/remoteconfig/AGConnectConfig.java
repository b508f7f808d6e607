/*
 * Stand-in for AppGallery Connect Remote Configuration (not available here): a process-wide
 * in-memory value store filled by applyDefault; nothing is fetched from a server.
 */
package com.huawei.agconnect.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class AGConnectConfig {
    private static AGConnectConfig instance;

    private final Map<String, Object> values = new HashMap<>();

    private AGConnectConfig() {
    }

    public static synchronized AGConnectConfig getInstance() {
        if (instance == null) {
            instance = new AGConnectConfig();
        }
        return instance;
    }

    public synchronized void applyDefault(Map<String, Object> defaults) {
        if (defaults != null) {
            values.putAll(defaults);
        }
    }

    /** String.valueOf the stored value; "" when absent. */
    public synchronized String getValueAsString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** 0.0 when absent or not a number. */
    public synchronized Double getValueAsDouble(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0.0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** 0L when absent or not a whole number. */
    public synchronized Long getValueAsLong(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0L : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
