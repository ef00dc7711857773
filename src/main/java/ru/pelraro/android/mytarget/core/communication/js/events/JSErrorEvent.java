/*
 * Event of type ON_ERROR; the no-argument constructor leaves the error null, so getError then
 * returns null.
 */
package ru.pelraro.android.mytarget.core.communication.js.events;

public class JSErrorEvent extends AbstractJSEvent {
	public String getError() {
		return error;
	}

	private String error;

	public JSErrorEvent(String error) {	
		super(ON_ERROR);
		this.error = error;
	}
	
    public JSErrorEvent() {	
	    super(ON_ERROR);
    }
}
