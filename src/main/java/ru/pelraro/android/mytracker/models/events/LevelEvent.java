package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.enums.Events;

/**
 * Represent level achieved event entity. The level is kept in the params, so that a stored event
 * is rebuilt from its params alone, and is sent as the event's own field.
 * @see AbstractEvent
 * @see Event
 */
public class LevelEvent extends AbstractEvent {

	/**
	 * Raise level achieved event with given level and params preconverted to the Json string.
	 * @param level Level value.
	 * @param params String representation of params object in Json.
	 */
	public LevelEvent(int level, String params) {
		super(Events.LEVEL_ACHIEVED);
		try {
			// Null or empty params start an empty object. The level is then written under LEVEL,
			// replacing any level already there.
			JSONObject paramsObj = (params == null || params.equals("")) ? new JSONObject() : new JSONObject(params);
			setParams(paramsObj.put(Events.Params.LEVEL, level).toString());
		} catch (JSONException e) {
			// Params that are not a JSON object are kept as given, without the level.
			setParams(params);
		}
	}

	/**
	 * Raise bunch level achieved event, as rebuilt from stored details.
	 * @param params String representation of params object in Json, level included.
	 * @param timestamps Event occurrence timestamps.
	 * @param timestampsSkipped Amount of skipped event occurrence timestamps.
	 */
	public LevelEvent(String params, List<Long> timestamps, long timestampsSkipped) {
		super(Events.LEVEL_ACHIEVED, timestamps);
		setParams(params);
		setTimestampsSkipped(timestampsSkipped);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put(Events.Params.TYPE, getType());
			putTimestamps(json);
			// LEVEL is named here because the level travels in the params but is sent as the
			// event's own field.
			putParams(json, Events.Params.LEVEL);
		} catch (JSONException e) {
			/* Return the object built so far */
		}
		return json;
	}
}
