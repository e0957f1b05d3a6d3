/*
 * Stand-in for the GA SDK's event parameters: an ordered map of what is appended.
 */
package com.barton.log.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsBuilder {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    public ParamsBuilder append(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder append(Map<String, ?> map) {
        params.putAll(map);
        return this;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
