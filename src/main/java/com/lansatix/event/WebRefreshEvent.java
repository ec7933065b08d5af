/*
 * Event carrying an int type. AliPayActivity posts it on EventBus with type 3 after a payment.
 */
package com.lansatix.event;

public class WebRefreshEvent {

	private int type;

	public WebRefreshEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
