/*
 * Contract for data sources that gather from a Context, store data, and write it to a map or
 * JSONBuilder.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;

import java.util.Map;

import ru.pelraro.android.mytracker.builders.JSONBuilder;

public interface FPDataProvider {

    void collectData(Context context);

    void storeData(Context context);

    void putDataToMap(Map<String, String> container);

    void putDataToBuilder(JSONBuilder builder);
}
