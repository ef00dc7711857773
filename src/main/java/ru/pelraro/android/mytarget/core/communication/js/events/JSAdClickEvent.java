/*
 * Event of type ON_AD_CLICK that carries the clicked banner's id and its format string.
 */
package ru.pelraro.android.mytarget.core.communication.js.events;

public class JSAdClickEvent extends AbstractJSEvent {
	private String bannerId, format;
	
	public String getBannerId() {
		return bannerId;
	}

	public String getFormat() {
		return format;
	}

	public JSAdClickEvent(String bannerId, String format) {
		super(JSEvent.ON_AD_CLICK);
		this.bannerId = bannerId;
		this.format = format;
	}
}
