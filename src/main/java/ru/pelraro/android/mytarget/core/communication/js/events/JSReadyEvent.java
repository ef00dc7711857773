/*
 * Event of type ON_READY that carries no data beyond its type.
 */
package ru.pelraro.android.mytarget.core.communication.js.events;

public class JSReadyEvent extends AbstractJSEvent {
    public JSReadyEvent() {
        super(ON_READY);
    }
}
