// Stand-in for the Alipay client SDK's PayTask: no payment is made. It answers unpaid (6001)
// unless a test has called setPaid(true); then it answers paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
