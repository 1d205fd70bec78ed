package com.mofang.api;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the login SDK's event data (see MofangAPI): named string values.
 */
public class EventArgs {
    private final Map<String, String> eventData = new HashMap<String, String>();

    public void addEventData(String key, String value) {
        eventData.put(key, value);
    }

    public String getEventData(String key) {
        return eventData.get(key);
    }
}
