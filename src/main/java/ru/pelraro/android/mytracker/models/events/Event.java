package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONObject;

/**
 * Represent some event entity. 
 * That event can be of any predefined or custom event kind.
 * @see CustomEvent
 * @see StandardEvent
 * @see InstallEvent
 * @see ReferrerEvent
 * @see UpdateEvent
 * @see SessionEvent
 * @see PurchaseEvent
 */
public interface Event {
	
	/**
	 * Get event type.
	 * @return Event type.
	 */
	public String getType();
	
	/**
	 * Get event name. 
	 * @return Event name.
	 */
	public String getName();	
	
	/**
	 * Get event value. 
	 * @return Event value.
	 */
	public String getValue();	
	
	/**
	 * Get event old value. 
	 * @return Event old value.
	 */
	public String getOldValue();
	
	/**
	 * Get event additional params. 
	 * Note that this params returned in Json string format.
	 * @return Event additional params.
	 */
	public String getParams();
	
	/**
	 * Return first timestamp of event occurrence.
	 * @return Timestamp.
	 */
	public long getTimestamp();
	
	/**
	 * Return all timestamps of particular event occurrence, that can be 
	 * associated with it.
	 * @return Timestamps.
	 */
	public List<Long> getTimestamps();
	
	/**
	 * Get amount of timestamps skipped to this event.
	 * @return Skipped amount.
	 */
	public long getTimestampsSkipped();
	
	/**
	 * Get start timestamp. Provided for session events.
	 * @return Start timestamp.
	 */
	public long getTimestampStart();

	/**
	 * Set start timestamp of an session event.
	 * @param timestamp Timestamp.
	 */
	public void setTimestampStart(long timestamp);
	
	/**
	 * Get end timestamp. Provided for session events.
	 * @return End timestamp.
	 */
	public long getTimestampEnd();	
	
	/**
	 * Set end timestamp of an session event.
	 * @param timestamp Timestamp.
	 */
	public void setTimestampEnd(long timestamp);
	
	/**
	 * Get event id.
	 * @return Event id.
	 */
	long getId();
	
	/**
	 * Set event id.
	 * @param id
	 */
	void setId(long id);
	
	/**
	 *	Interface method to build its JSON representation.
	 * @return Event JSON representation.
	 */
	public JSONObject toJSON();        
}
