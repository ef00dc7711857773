/*
 * Checks the JSON of each event kind, and that an event rebuilt from the fields a database row
 * holds has the same class, the given id and the same JSON. The expected strings are format
 * patterns whose %d takes the event's own timestamp, since the custom, login, level and purchase
 * events are built without a time. The second test covers the fallback for an unknown stored type
 * and the failure for an install row whose value is not a number.
 */
package ru.pelraro.android.mytracker.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.pelraro.android.mytracker.models.events.CustomEvent;
import ru.pelraro.android.mytracker.models.events.Event;

@RunWith(RobolectricTestRunner.class)
public class EventsFactoryTest {

    /**
     * Feeds every stored field back through getEventFromDBEntry with the id fixed at 7, so the
     * loop can check that the rebuilt event carries that id.
     */
    private static Event rebuild(Event e) {
        return EventsFactory.getEventFromDBEntry(7, e.getType(), e.getName(), e.getValue(), e.getOldValue(),
                e.getParams(), e.getTimestampStart(), e.getTimestampEnd(), e.getTimestamps(), e.getTimestampsSkipped());
    }

    @Test
    public void eventsGiveTheJsonOfTheirTypeAndSurviveRebuild() throws Exception {
        // 1500000 micros is 1.5, the revenue expected in the purchase JSON.
        JSONObject sku = new JSONObject().put("price_currency_code", "RUB").put("price_amount_micros", 1500000);
        Event[] events = {
                EventsFactory.getCustomEvent("boss", Collections.singletonMap("b", "2")),
                EventsFactory.getStandardEvent("login"),
                EventsFactory.getInstallEvent(1234, 10),
                EventsFactory.getReferrerEvent("ref", 11),
                EventsFactory.getUpdateEvent("2.0", 12),
                EventsFactory.getLevelEvent(5, Collections.singletonMap("world", "1")),
                EventsFactory.getPurchaseEvent(sku, new JSONObject().put("orderId", "o1"), "sig", null),
        };
        // Install, referrer and update take the times passed to the factory (10, 11, 12), so their
        // patterns have no %d and String.format leaves them as they are.
        String[] expected = {
                "{\"type\":\"custom\",\"name\":\"boss\",\"timestamps\":[%d],\"params\":{\"b\":\"2\"}}",
                "{\"type\":\"login\",\"timestamps\":[%d]}",
                "{\"type\":\"install\",\"timestamp\":10,\"first_install_time\":1234}",
                "{\"type\":\"install_referrer\",\"timestamp\":11,\"referrer\":\"ref\"}",
                "{\"type\":\"update\",\"timestamp\":12,\"appver\":\"2.0\"}",
                "{\"type\":\"level_achieved\",\"timestamps\":[%d],\"level\":5,\"params\":{\"world\":\"1\"}}",
                "{\"type\":\"purchase\",\"timestamp\":%d,\"currency\":\"RUB\",\"revenue\":1.5,"
                        + "\"purchase_data\":{\"orderId\":\"o1\"},\"data_signature\":\"sig\"}",
        };
        for (int i = 0; i < events.length; i++) {
            String json = String.format(expected[i], events[i].getTimestamp());
            assertEquals(json, events[i].toJSON().toString());
            Event rebuilt = rebuild(events[i]);
            assertEquals(events[i].getClass(), rebuilt.getClass());
            assertEquals(7, rebuilt.getId());
            assertEquals(json, rebuilt.toJSON().toString());
        }
    }

    @Test
    public void unknownTypeComesBackCustomAndBadInstallValueFails() {
        // "whatever" is no known type, so a custom event comes back; the empty value and params
        // add no keys, while the stored timestamps and the skipped count of 2 appear as given.
        Event e = EventsFactory.getEventFromDBEntry(1, "whatever", "n", "", "", "", 0, 0, Arrays.asList(5L, 6L), 2);
        assertTrue(e instanceof CustomEvent);
        assertEquals("{\"type\":\"custom\",\"name\":\"n\",\"timestamps\":[5,6],\"timestamps_skipped\":2}",
                e.toJSON().toString());
        try {
            EventsFactory.getEventFromDBEntry(1, "install", "", "abc", "", "", 0, 0, Arrays.asList(5L), 0);
            throw new AssertionError("install with a bad value was rebuilt");
        } catch (NumberFormatException expectedFailure) {
            // the stored value must be a decimal string
        }
    }
}
