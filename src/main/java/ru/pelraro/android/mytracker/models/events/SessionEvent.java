package ru.pelraro.android.mytracker.models.events;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.enums.Events;

/**
 * 
 * Represent session standard event entity.
 * @see AbstractEvent
 * @see Event
 */
public class SessionEvent extends AbstractEvent {
	
	/**
	 * Raise standard application session event with given name.
	 * @param name Session name.
	 */
	public SessionEvent(String name){		
		// Delegates with null params, which leaves params as the default "".
		this(name, null);
	}
	
	/**
	 * Raise standard application session event with given name and some params.
	 * Params object must be preconverted to the Json string.
	 * @param name Session name.
	 * @param params String representation of params object in Json.
	 */
	public SessionEvent(String name, String params){
		// Session events carry no meaningful timestamp list. The superclass still stores the
		// current time in seconds as a single entry.
		super(Events.SESSION);
		if(name != null)
			setName(name);
		if(params != null)
			setParams(params);
	}

	/**
	 * Raise standard application session event with given name, some params and interval.
	 * Params object must be preconverted to the Json string.
	 * @param name Session name.
	 * @param params String representation of params object in Json.
	 * @param timestampStart Session start timestamp.
	 * @param timestampEnd Session end timestamp.
	 */
	public SessionEvent(String name, String params, long timestampStart, long timestampEnd){
		// This constructor is used when rebuilding a session from a stored row. The start and end
		// values are applied unchanged, so their units must match whatever the caller stored.
		super(Events.SESSION);
		if(name != null)
			setName(name);
		if(params != null)
			setParams(params);
		setTimestampStart(timestampStart);
		setTimestampEnd(timestampEnd);
	}
	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			// The event time is sent as the start and end interval, not as a timestamp field.
			json.put(Events.Params.TYPE, getType())
				.put(Events.Params.NAME, getName())
				.put(Events.Params.TIMESTAMP_START, getTimestampStart())
				.put(Events.Params.TIMESTAMP_END, getTimestampEnd());
			// The params must be a JSON object string. If parsing fails, the catch below returns
			// the fields already added and leaves out "params".
			String params = getParams();
			if(params != null && !params.equals("")){
				JSONObject paramsObj = new JSONObject(params);
				json.put(Events.Params.PARAMS, paramsObj);
			}
		} catch (JSONException e) {
			/* Return the object built so far */
		}
		return json;
	}
}
