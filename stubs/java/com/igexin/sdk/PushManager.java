// Stand-in for Getui's com.igexin.sdk.PushManager: keeps the push on/off state; messages reach
// PushDemoReceiver as the service's broadcast.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static PushManager instance = new PushManager();
	private boolean pushOn;

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Empty in this stub, unlike Getui, whose initialize starts the push service.
	 */
	public void initialize(Context context) {
	}

	public void turnOnPush(Context context) {
		pushOn = true;
	}

	public void turnOffPush(Context context) {
		pushOn = false;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
