/*
 * Number formatting for display, and the screen width in pixels.
 */
package com.lansatix.util;

import android.content.Context;

public class UnitUtils {

	/** A plain number from the server, shown in 万 or 亿 when it is that large. */
	public static String dataShow(String data) {
		// Non-numeric text throws NumberFormatException, and null throws NullPointerException.
		double value = Double.parseDouble(data);
		// Thresholds use the absolute value, so 250000000 gives "2.50亿" and -20000 gives "-2.00万".
		if (Math.abs(value) >= 100000000) {
			return String.format("%.2f亿", value / 100000000);
		}
		if (Math.abs(value) >= 10000) {
			return String.format("%.2f万", value / 10000);
		}
		// Values below 10000 come back as the original string, not reformatted, so "9999.0" stays
		// "9999.0".
		return data;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
