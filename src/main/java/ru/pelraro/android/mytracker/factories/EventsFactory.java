package ru.pelraro.android.mytracker.factories;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.enums.Events;
import ru.pelraro.android.mytracker.models.events.CustomEvent;
import ru.pelraro.android.mytracker.models.events.Event;
import ru.pelraro.android.mytracker.models.events.InstallEvent;
import ru.pelraro.android.mytracker.models.events.LevelEvent;
import ru.pelraro.android.mytracker.models.events.PurchaseEvent;
import ru.pelraro.android.mytracker.models.events.ReferrerEvent;
import ru.pelraro.android.mytracker.models.events.SessionEvent;
import ru.pelraro.android.mytracker.models.events.StandardEvent;
import ru.pelraro.android.mytracker.models.events.UpdateEvent;

/**
 * Factory class for {@link Event} instances creating.
 * @see Event
 */
public class EventsFactory {
	
	/** 
	 * Prevent {@link EventsFactory} class instantiating.
	 */
	private EventsFactory(){}
	
	/**
	 * Create simple custom event with custom name.
	 * @param name Custom event name.
	 * @return Custom event.
	 */
	public static Event getCustomEvent(String name) {
		// Custom event with no params. Its params stay an empty string rather than null.
		return new CustomEvent(name);
	}
	
	/**
	 * Create custom event with custom name and pairs like param-value.
	 * @param name Custom event name.
	 * @param params List with additional params.
	 * @return Custom event.
	 */
	public static Event getCustomEvent(String name, Map<String, String> params) {
		// A null or empty map gives "" here, so callers may pass null safely.
		return new CustomEvent(name, paramsToJSONString(params));
	}
	
	/**
	 * Create simple standard event with given type.
	 * @param type Standard event type.
	 * @return Standard event.
	 */
	public static Event getStandardEvent(String type) {
		// Passes null params, which paramsToJSONString turns into an empty string.
		return getStandardEvent(type, null);
	}
	
	/**
	 * Create standard event with given type and key-value params.
	 * @param type Standard event type.
	 * @param params List with additional params.
	 * @return Standard event.
	 * @see Events
	 */
	public static Event getStandardEvent(String type, Map<String, String> params) {
		return new StandardEvent(type, paramsToJSONString(params));
	}
	
	/**
	 * Create simple session event with custom name.
	 * @param name Session name.
	 * @return Session event.
	 */
	public static Event getSessionEvent(String name) {
		return new SessionEvent(name);
	}	
	
	/**
	 * Create session event with custom name and key-value params.
	 * @param name Session name.
	 * @param params List with additional params.
	 * @return Session event.
	 */
	public static Event getSessionEvent(String name, Map<String, String> params) {
		return new SessionEvent(name, paramsToJSONString(params));
	}
	
	/**
	 * Create application install event with specified first install time.
	 * @param firstInstallTime First install time.
	 * @param timestamp Event timestamp on moment of its creation.
	 * @return Install event. 
	 */
	public static Event getInstallEvent(long firstInstallTime, long timestamp) {
		// The one-shot events take a list so that the same constructors can rebuild an event from
		// stored rows holding many occurrences. Here the list holds just the single creation time.
		List<Long> timestamps = new ArrayList<Long>();
		timestamps.add(timestamp);
		return new InstallEvent(firstInstallTime, timestamps);
	}
	
	/**
	 * Create referrer event.
	 * @param referrer Referrer.
	 * @param timestamp Event timestamp.
	 * @return Referrer event.
	 */
	public static Event getReferrerEvent(String referrer, long timestamp) {
		List<Long> timestamps = new ArrayList<Long>();
		timestamps.add(timestamp);
		return new ReferrerEvent(referrer, timestamps);		
	}
	
	/**
	 * Create application update event with specified version.
	 * @param appVer Application version.
	 * @param timestamp Event timestamp on moment of its creation.
	 * @return Update event. 
	 */
	public static Event getUpdateEvent(String appVer, long timestamp) {
		List<Long> timestamps = new ArrayList<Long>();
		timestamps.add(timestamp);
		return new UpdateEvent(appVer, timestamps);
	}
	
	/**
	 * Create purchase event.
	 * @param skuDetails Purchased products SKU details.
	 * @param purchaseData Purchase data.
	 * @param dataSignature Data signature.
	 * @param params Purchase additional params.
	 * @return Purchase event.
	 * */
	public static Event getPurchaseEvent(JSONObject skuDetails, JSONObject purchaseData, String dataSignature, Map<String, String> params) {
		return new PurchaseEvent(skuDetails, purchaseData, dataSignature, paramsToJSONString(params));
	}

	
	/**
	 * Create level achieved event with specified level.
	 * @param level Level value.
	 * @param params List with additional params.
	 * @return Level achieved event. 
	 */
	public static Event getLevelEvent(int level, Map<String, String> params) {
		return new LevelEvent(level, paramsToJSONString(params));
	}
	
	/**
	 * Create specific event object depending on event's type and previously stored
	 * details about event.
	 * @param id Event id.
	 * @param type Event type.
	 * @param name Event name.
	 * @param value Event value.
	 * @param oldValue Event old value.
	 * @param params Some JSON params string.
	 * @param timestampStart Event record start timestamp.
	 * @param timestampEnd Event record end timestamp.
	 * @param timestamps Event occurrence timestamps.
	 * @param timestampsSkipped Amount of skipped event occurrence timestamps. 
	 * @return Event object.
	 */
	public static Event getEventFromDBEntry(long id, String type, 
			String name, String value, String oldValue, String params, 
			long timestampStart, long timestampEnd, List<Long> timestamps, 
			long timestampsSkipped) {
		
		Event e;
		
		// Rebuilds the concrete subclass from a stored row. Any unknown type falls through to
		// CustomEvent, so a new event type must be added here or it will come back as a custom
		// event. For an install event the stored value must be a decimal string: Long.valueOf
		// throws NumberFormatException on a value such as "" or "abc", and type must not be null.
		if(type.equals(Events.INSTALL))
			e = new InstallEvent(Long.valueOf(value), timestamps);		
		else if(type.equals(Events.REFERRER))
			e = new ReferrerEvent(value, timestamps);
		else if(type.equals(Events.UPDATE))
			e = new UpdateEvent(value, timestamps);
		else if(type.equals(Events.INVITE) ||
				type.equals(Events.LOGIN) ||
				type.equals(Events.REGISTRATION) ||
				type.equals(Events.LAUNCH))
			e = new StandardEvent(type, params, timestamps, timestampsSkipped);
		else if(type.equals(Events.SESSION))
			e = new SessionEvent(name, params, timestampStart, timestampEnd);
		else if(type.equals(Events.LEVEL_ACHIEVED))
			e = new LevelEvent(params, timestamps, timestampsSkipped);
		else if(type.equals(Events.PURCHASE))
			e = new PurchaseEvent(params, timestamps);
		else 	
			e = new CustomEvent(name, params, timestamps, timestampsSkipped);
		
		// The database id is set after construction because no constructor accepts it. Without
		// this call the event keeps the default of -1.
		e.setId(id);
		return e;
	}
	
	/**
	 * Produce JSON params string from map params list. 
	 * @param params
	 * @return JSON string, or empty string if there are no params.
	 */
	private static String paramsToJSONString(Map<String, String> params) {
		// The params are sorted by key so that equal maps always give the same JSON string. For
		// example {b=2, a=1} gives {"a":"1","b":"2"}. That keeps stored params comparable as plain
		// strings.
		if(params != null && !params.isEmpty()) {
			JSONObject paramsJSON;
			try {
				paramsJSON = new JSONObject();
				// Convert params to sorted params.
				SortedMap<String, String> sortedParams = new TreeMap<String, String>(params);
				// Iterate over a name set.
				for(Map.Entry<String, String> entry : sortedParams.entrySet())
					paramsJSON.put(entry.getKey(), entry.getValue());
				return paramsJSON.toString();
			} catch (JSONException e) {
				// On a JSON failure the error is only logged and the method falls through to
				// return "", so the event is still created but without params.
				Tracer.d(e.toString());
			}
		}
		return "";
	}
}
