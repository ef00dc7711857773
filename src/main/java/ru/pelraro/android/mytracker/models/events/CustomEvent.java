package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.enums.Events;

/**
 * Represent custom event entity: an event with a custom name.
 * @see AbstractEvent
 * @see Event
 */
public class CustomEvent extends AbstractEvent {

	/**
	 * Raise custom event with given name.
	 * @param name Custom event name.
	 */
	public CustomEvent(String name) {
		this(name, null);
	}

	/**
	 * Raise custom event with given name and params preconverted to the Json string.
	 * @param name Custom event name.
	 * @param params String representation of params object in Json.
	 */
	public CustomEvent(String name, String params) {
		// Delegates with null timestamps and zero skipped.
		this(name, params, null, 0);
	}

	/**
	 * Raise bunch custom event, as rebuilt from stored details.
	 * @param name Custom event name.
	 * @param params String representation of params object in Json.
	 * @param timestamps Event occurrence timestamps.
	 * @param timestampsSkipped Amount of skipped event occurrence timestamps.
	 */
	public CustomEvent(String name, String params, List<Long> timestamps, long timestampsSkipped) {
		// The type is always CUSTOM; only the name tells custom events apart.
		super(Events.CUSTOM, timestamps);
		setName(name);
		setParams(params);
		setTimestampsSkipped(timestampsSkipped);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			// A null name removes the key, so the JSON then has no name at all.
			json.put(Events.Params.TYPE, getType())
				.put(Events.Params.NAME, getName());
			// If timestamps or params fail, the fields put before them are kept and the method
			// still returns normally.
			putTimestamps(json);
			putParams(json);
		} catch (JSONException e) {
			/* Return the object built so far */
		}
		return json;
	}
}
