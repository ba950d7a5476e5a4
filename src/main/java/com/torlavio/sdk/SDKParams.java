package com.torlavio.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value pairs: the developer config, or the arguments that the host hands a plug-in.
 */
public class SDKParams {

    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = new HashMap<>(configs);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /** The value, or null when the key is absent. */
    public String getString(String key) {
        return configs.get(key);
    }

    public Map<String, String> getConfings() {
        return configs;
    }
}
