/*
 * Base event class that keeps the type string given at construction and returns it from getType.
 */
package ru.pelraro.android.mytarget.core.communication.js.events;

public abstract class AbstractJSEvent implements JSEvent {
	private String type;
													
	@Override
	public String getType() {
		return type;
	}
	
	public AbstractJSEvent(String type) {
		this.type = type;
	}
}
