package ru.pelraro.android.mytracker.models.events;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.enums.Events;

/**
 * This class allow to implement specified {@link Event} types.
 * For example we can create events like purchase etc.
 * @see  Event
 */
public abstract class AbstractEvent implements Event {
	
	/**
	 * Event type.
	 */
	private String type;
	
	/**
	 * Event name. Can be empty.
	 */
	private String name = "";
	
	/**
	 * Event value. Can be empty.
	 */
	private String value = "";
	
	/**
	 * Event old value. Can be empty.
	 */
	private String oldValue = "";
	
	/**
	 * List of event occurrence timestamps.
	 */
	private List<Long> timestamps;
	
	/**
	 * Event params in JSON format.
	 */
	private String params = "";
	
	/**
	 * Keep amount of timestamps skipped to this event.
	 */
	private long timestampsSkipped = 0;
	
	/**
	 * Session start timestamp.
	 */
	private long timestampStart = 0;
	
	/**
	 * Session end timestamp.
	 */
	private long timestampEnd = 0;
	
	/**
	 * Event id, -1 if not set.
	 */
	private long id = -1;
	
	/**
	 * Raise event with some given type.
	 * Timestamp is set to current time.
	 * @param type Event type.
	 */
	public AbstractEvent(String type) {		
		// A null list makes the next constructor fill in the current time.
		this(type, null);
	}
	
	/**
	 * Raise bunch event with some given type, timestamp list.
	 * @param type Event type.
	 * @param timestamps Event occurrence timestamps.
	 */
	public AbstractEvent(String type, List<Long> timestamps) {
		this.type = type;
		// With no timestamps given, the event gets a single timestamp in seconds, not
		// milliseconds. For example, 1700000000123 ms becomes 1700000000. A non-null list is used
		// exactly as given, even when it is empty.
		if(timestamps == null) {
			timestamps = new ArrayList<Long>();
			timestamps.add(System.currentTimeMillis() / 1000);
		}
		this.timestamps = timestamps;
	}
	
	@Override
	public String getType() {
		return type;
	}
	
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Set event name.
	 * @param name
	 */
	protected void setName(String name) {
		// Null is stored as "" so that getters never return null. The other string setters follow
		// the same rule.
		if(name == null)
			this.name = "";
		else
			this.name = name;
	}
	
	@Override
	public String getValue() {
		return value;
	}
	
	/**
	 * Set value for event.
	 * @param value
	 */
	protected void setValue(String value) {
		if(value == null)
			this.value = "";
		else
			this.value = value;
	}
	
	@Override
	public String getOldValue() {
		return oldValue;
	}
	
	/**
	 * Set old value for event.
	 * @param oldValue
	 */
	protected void setOldValue(String oldValue) {
		if(oldValue == null)
			this.oldValue = "";
		else
			this.oldValue = oldValue;
	}
	
	@Override
	public String getParams() {
		return params;
	}
	
	/**
	 * Set params for event. Note that params must be presented in Json string.
	 * @param params
	 */
	protected void setParams(String params)  {		
		if(params == null)
			this.params = "";
		else
			this.params = params;
	}
	
	@Override
	public List<Long> getTimestamps() {
		return timestamps;
	}
	
	@Override
	public long getTimestamp() {
		// An empty or null list gives 0 instead of throwing. Otherwise the first timestamp in the
		// list is returned, not the latest.
		long result = 0;
		if(timestamps != null && timestamps.size() > 0)
			result = timestamps.get(0);
		return result;
	}
	
	@Override
	public long getTimestampsSkipped() {
		return timestampsSkipped;
	}
	
	/**
	 * Set timestamps skipped amount.
	 * @param timestampsSkipped Skipped amount.
	 */
	protected void setTimestampsSkipped(long timestampsSkipped){
		this.timestampsSkipped = timestampsSkipped;
	}
	
	@Override
	public long getTimestampStart() {
		return timestampStart;
	}

	@Override
	public void setTimestampStart(long timestampStart) {
		this.timestampStart = timestampStart;
	}
	
	@Override
	public long getTimestampEnd() {
		return timestampEnd;
	}
	
	@Override
	public void setTimestampEnd(long timestampEnd) {
		this.timestampEnd = timestampEnd;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Put all occurrence timestamps, and the skipped amount when there is one.
	 * @param json Event JSON.
	 */
	protected void putTimestamps(JSONObject json) throws JSONException {
		json.put(Events.Params.TIMESTAMPS, new JSONArray(getTimestamps()));
		if(getTimestampsSkipped() > 0)
			json.put(Events.Params.TIMESTAMPS_SKIPPED, getTimestampsSkipped());
	}

	/**
	 * Put the JSON params: the named keys go to the event itself, the rest under "params" when
	 * any is left.
	 * @param json Event JSON.
	 * @param lifted Param names that are event fields.
	 */
	protected void putParams(JSONObject json, String... lifted) throws JSONException {
		String params = getParams();
		if(params == null || params.equals(""))
			return;
		JSONObject paramsObj = new JSONObject(params);
		for(String name : lifted)
			if(paramsObj.has(name))
				json.put(name, paramsObj.remove(name));
		if(paramsObj.length() > 0)
			json.put(Events.Params.PARAMS, paramsObj);
	}
}
