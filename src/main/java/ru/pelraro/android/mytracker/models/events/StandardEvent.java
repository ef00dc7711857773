package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.enums.Events;

/**
 * Represent standard event entity: launch, login, registration or invite.
 * @see AbstractEvent
 * @see Event
 */
public class StandardEvent extends AbstractEvent {

	/**
	 * Raise standard event of given type with params preconverted to the Json string.
	 * @param type Standard event type.
	 * @param params String representation of params object in Json.
	 */
	public StandardEvent(String type, String params) {
		// Passes null timestamps and zero skipped: a newly raised event with nothing stored.
		this(type, params, null, 0);
	}

	/**
	 * Raise bunch standard event, as rebuilt from stored details.
	 * @param type Standard event type.
	 * @param params String representation of params object in Json.
	 * @param timestamps Event occurrence timestamps.
	 * @param timestampsSkipped Amount of skipped event occurrence timestamps.
	 */
	public StandardEvent(String type, String params, List<Long> timestamps, long timestampsSkipped) {
		super(type, timestamps);
		setParams(params);
		setTimestampsSkipped(timestampsSkipped);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put(Events.Params.TYPE, getType());
			putTimestamps(json);
			// No keys are named here. Unlike LevelEvent and PurchaseEvent, a standard event lifts
			// none of its params into fields of its own.
			putParams(json);
		} catch (JSONException e) {
			/* Return the object built so far */
		}
		return json;
	}
}
