package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.enums.Events;

/**
 * Represent application update event entity.
 * @see AbstractEvent
 * @see Event
 */
public class UpdateEvent extends AbstractEvent {
	
	/**
	 * Raise application update event with given version.
	 * @param version Application version.
	 * @param timestamps Event occurrence timestamps.
	 */
	public UpdateEvent(String version, List<Long> timestamps){
		// A null timestamps list makes the superclass record the current time in seconds.
		super(Events.UPDATE, timestamps);
		if(version != null)
			setValue(version);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			// Only the first timestamp is sent, even if the list holds several.
			json.put(Events.Params.TYPE, getType())
				.put(Events.Params.TIMESTAMP, getTimestamp());
			String appver = getValue();
			// The appver field is left out entirely when no version was given, because null or
			// empty values end up as "".
			if(appver != null && !appver.equals("")){
				json.put(Events.Params.APPVER, getValue());
			}
		} catch (JSONException e) {
			/* Return the object built so far */
		}
		return json;
	}
}
