/*
 * Each call builds and shows a new AlertDialog with the given message and listeners; only the
 * fixed button labels differ between them.
 */
package com.lansatix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The confirm, OK and subscribe dialogs.
 */
public class DialogUtils {

	public static void show(Context context, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// A null listener still leaves the button able to close the dialog, because the builder
		// dismisses it on any button click.
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", ok)
				.setNegativeButton("取消", cancel).show();
	}

	public static void showEnsure(Context context, String msg, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", ok).show();
	}

	/**
	 * Same layout as show, but the positive button reads "订阅" instead of "确定".
	 */
	public static void showpay(Context context, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("订阅", ok)
				.setNegativeButton("取消", cancel).show();
	}
}
