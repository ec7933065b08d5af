/*
 * Event object carrying one int type, fixed at construction and read through getType.
 */
package com.lansatix.event;

public class MainActivityEvent {

	private int type;

	public MainActivityEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
