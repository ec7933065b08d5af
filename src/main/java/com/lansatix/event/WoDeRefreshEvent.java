/*
 * Event object holding one int type that cannot change after construction.
 */
package com.lansatix.event;

public class WoDeRefreshEvent {

	private int type;

	public WoDeRefreshEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
