package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.enums.Events;

/**
 * Represent install referrer event entity; its value is the referrer.
 * @see AbstractEvent
 * @see Event
 */
public class ReferrerEvent extends AbstractEvent {

	/**
	 * Raise referrer event with given referrer.
	 * @param referrer Referrer.
	 * @param timestamps Event occurrence timestamps.
	 */
	public ReferrerEvent(String referrer, List<Long> timestamps) {
		super(Events.REFERRER, timestamps);
		// The referrer is stored as the value, not in the params. toJSON writes it as its own
		// field.
		setValue(referrer);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			// Only the single timestamp goes out, not the bunch timestamps.
			json.put(Events.Params.TYPE, getType())
				.put(Events.Params.TIMESTAMP, getTimestamp());
			// Left out when no referrer was given.
			if(!getValue().equals(""))
				json.put(Events.Params.REFERRER, getValue());
		} catch (JSONException e) {
			/* Return the object built so far */
		}
		return json;
	}
}
