/*
 * Concrete event that carries only a type chosen by the caller, with no extra data.
 */
package ru.pelraro.android.mytarget.core.communication.js.events;

public class DefaultJSEvent extends AbstractJSEvent {
	public DefaultJSEvent(String type) {
		super(type);
	}
}
