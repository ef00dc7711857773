/*
 * Checks how custom parameters are written into a string map and into a JSON builder, each in its
 * own format.
 */
package ru.pelraro.android.mytracker.providers;

import static org.junit.Assert.assertEquals;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.android.mytracker.builders.JSONBuilder;

@RunWith(RobolectricTestRunner.class)
public class CustomParamsDataProviderTest {

    /**
     * A TreeMap sorts the keys, so the printed map can be compared as a fixed string.
     */
    private static String map(CustomParamsDataProvider params) {
        TreeMap<String, String> map = new TreeMap<>();
        params.putDataToMap(map);
        return map.toString();
    }

    private static String json(CustomParamsDataProvider params) {
        JSONBuilder builder = new JSONBuilder();
        params.putDataToBuilder(builder);
        return builder.toJSON().toString();
    }

    @Test
    public void paramsReachMapAndBuilderWithTheirRules() {
        CustomParamsDataProvider params = new CustomParamsDataProvider();
        params.setMrgsAppId("app");
        params.setEmails(new String[]{"a@x", "b@x"});
        params.setIcqId(42);
        params.setAge(0);
        params.setGender(2);
        // The map joins the emails with commas and holds the ICQ id as text; the JSON makes both
        // of them arrays.
        assertEquals("{a=0, email=a@x,b@x, g=2, icq_id=42, mrgs_app_id=app}", map(params));
        assertEquals("{\"mrgs_app_id\":\"app\",\"email\":[\"a@x\",\"b@x\"],\"icq_id\":[42],\"a\":0,\"g\":2}",
                json(params));

        // Age -1 and gender 3 drop the "a" and "g" keys from both outputs, where age 0 and gender
        // 2 above were kept.
        params.setAge(-1);
        params.setGender(3);
        assertEquals("{email=a@x,b@x, icq_id=42, mrgs_app_id=app}", map(params));
        assertEquals("{\"mrgs_app_id\":\"app\",\"email\":[\"a@x\",\"b@x\"],\"icq_id\":[42]}", json(params));
    }
}
