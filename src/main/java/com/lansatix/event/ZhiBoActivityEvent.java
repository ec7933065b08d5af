/*
 * Event object carrying a single int type, set once and read through getType.
 */
package com.lansatix.event;

public class ZhiBoActivityEvent {

	private int type;

	public ZhiBoActivityEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
