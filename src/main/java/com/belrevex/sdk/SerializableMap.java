package com.belrevex.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries a string map (e.g. the HTTP headers for a web page) as an Intent extra.
 */
public class SerializableMap implements Serializable {

    private final HashMap<String, String> map;

    public SerializableMap(Map<String, String> map) {
        this.map = new HashMap<String, String>(map);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
