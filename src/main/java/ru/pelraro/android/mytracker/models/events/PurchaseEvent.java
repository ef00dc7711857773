package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.enums.Events;

/**
 * Represent purchase event entity. Currency, revenue, purchase data and signature are kept in the
 * params, so that a stored event is rebuilt from its params alone, and are sent as the event's
 * own fields.
 * @see AbstractEvent
 * @see Event
 */
public class PurchaseEvent extends AbstractEvent {

	/**
	 * Raise purchase event.
	 * @param skuDetails Purchased product's SKU details (price_currency_code, price_amount_micros).
	 * @param purchaseData Purchase data.
	 * @param dataSignature Data signature.
	 * @param params String representation of params object in Json.
	 */
	public PurchaseEvent(JSONObject skuDetails, JSONObject purchaseData, String dataSignature, String params) {
		super(Events.PURCHASE);
		try {
			// skuDetails must not be null. It is dereferenced below, and the NullPointerException
			// is not caught.
			JSONObject paramsObj = (params == null || params.equals("")) ? new JSONObject() : new JSONObject(params);
			// optString and optLong give "" and 0 for missing keys. Revenue is micros over a
			// million, so 990000 micros gives 0.99 and a missing price gives 0.0.
			paramsObj.put(Events.Params.CURRENCY, skuDetails.optString("price_currency_code"))
				.put(Events.Params.REVENUE, skuDetails.optLong("price_amount_micros") / 1000000.0)
				.put(Events.Params.PURCHASE_DATA, purchaseData)
				.put(Events.Params.DATA_SIGNATURE, dataSignature);
			setParams(paramsObj.toString());
		} catch (JSONException e) {
			// Params that are not a JSON object are kept as given, without any purchase field.
			setParams(params);
		}
	}

	/**
	 * Raise purchase event, as rebuilt from stored details.
	 * @param params String representation of params object in Json, purchase fields included.
	 * @param timestamps Event occurrence timestamps.
	 */
	public PurchaseEvent(String params, List<Long> timestamps) {
		super(Events.PURCHASE, timestamps);
		setParams(params);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put(Events.Params.TYPE, getType())
				.put(Events.Params.TIMESTAMP, getTimestamp());
			// These four keys are named because they live in the params but are sent as the
			// event's own fields.
			putParams(json, Events.Params.CURRENCY, Events.Params.REVENUE,
					Events.Params.PURCHASE_DATA, Events.Params.DATA_SIGNATURE);
		} catch (JSONException e) {
			/* Return the object built so far */
		}
		return json;
	}
}
