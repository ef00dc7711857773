/*
 * Base for data providers, giving a no-op storeData and a guarded map insert.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;

import java.util.Map;

public abstract class AbstractFPDataProvider implements FPDataProvider {

    @Override
    public void storeData(Context context) {
    }

    /**
     * Stores and returns true only for a non-empty name and a non-null value, so an empty value is
     * still put.
     */
    protected boolean addParam(Map<String, String> container, String name, String value) {
        boolean result = false;

        if ((name != null) && !name.equals("") && (value != null)) {
            container.put(name, value);

            result = true;
        }

        return result;
    }
}
