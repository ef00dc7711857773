package ru.pelraro.mrgservice;

import java.util.HashMap;

/**
 * A map of the service's data, as the game server sends it.
 */
public class MRGSMap extends HashMap<Object, Object> {

    /**
     * Same as get: null for a missing key and for a key mapped to null.
     */
    public Object objectForKey(Object key) {
        return get(key);
    }
}
