package com.my.mcsocial;

import java.util.HashMap;
import java.util.Map;

/**
 * An Open Graph action to publish (namespace:action with its params); requestId is set once
 * published.
 */
public class MCSOpenGraphRequest {
    public String namespace;
    public String action;
    /**
     * Starts as an empty map, so params can be added without creating one.
     */
    public Map<String, String> params = new HashMap<String, String>();
    public String requestId;
}
