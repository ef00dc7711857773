/*
 * Base for providers whose collectData fills one shared map of name/value pairs; both put methods
 * copy those pairs unchanged into a flat map or a JSON builder.
 */
package ru.pelraro.android.mytracker.providers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.pelraro.android.mytracker.builders.JSONBuilder;

/**
 * A provider that keeps what collectData gathered as name/value pairs and writes them as they are.
 */
abstract class CollectedDataProvider extends AbstractFPDataProvider {

    /**
     * Cleared and refilled by each subclass's collectData, and read by the put methods, possibly
     * from other threads.
     */
    protected final Map<String, String> data = Collections.synchronizedMap(new HashMap<String, String>());

    @Override
    public void putDataToMap(Map<String, String> container) {
        // Iterating a synchronized map still needs its lock held by hand, or a concurrent
        // collectData could change it mid-loop.
        synchronized (data) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                addParam(container, entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void putDataToBuilder(JSONBuilder builder) {
        synchronized (data) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                builder.setParam(entry.getKey(), entry.getValue());
            }
        }
    }
}
