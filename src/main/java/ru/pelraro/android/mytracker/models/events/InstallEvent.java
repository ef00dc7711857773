package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.enums.Events;

/**
 * Represent application install event entity; its value is the first install time.
 * @see AbstractEvent
 * @see Event
 */
public class InstallEvent extends AbstractEvent {

	/**
	 * Raise application install event with given first install time.
	 * @param firstInstallTime First install time.
	 * @param timestamps Event occurrence timestamps.
	 */
	public InstallEvent(long firstInstallTime, List<Long> timestamps) {
		super(Events.INSTALL, timestamps);
		// The time is stored as the value string; toJSON reads it back with Long.parseLong, so the
		// value must stay a decimal number.
		setValue(String.valueOf(firstInstallTime));
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			// A put that throws leaves the earlier fields in place, and that partial object is
			// returned.
			json.put(Events.Params.TYPE, getType())
				.put(Events.Params.TIMESTAMP, getTimestamp())
				.put(Events.Params.FIRST_INSTALL_TIME, Long.parseLong(getValue()));
		} catch (JSONException e) {
			/* Return the object built so far */
		}
		return json;
	}
}
