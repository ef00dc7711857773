/*
 * Event of type ON_STAT that carries a list of stat strings and an optional stat type name.
 */
package ru.pelraro.android.mytarget.core.communication.js.events;

import java.util.List;

public class JSStatEvent extends AbstractJSEvent {
    public List<String> getStats() {
        return stats;
    }

    public String getStatType() {
        return statType;
    }

    private List<String> stats;
	private String statType;

	/**
	 * Leaves statType null, so getStatType returns null for events built this way.
	 */
	public JSStatEvent(List<String> stats) {
		super(ON_STAT);
		this.stats = stats;
	}

    public JSStatEvent(List<String> stats, String statType) {
        super(ON_STAT);
        this.stats = stats;
        this.statType = statType;
    }
}
