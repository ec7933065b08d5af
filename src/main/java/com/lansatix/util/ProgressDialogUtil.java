/*
 * Shows a spinner dialog with a message passed in through the fragment arguments, and forwards the
 * user's cancel to an optional listener. Create it with makeDialog, because onCreateDialog reads
 * the message from the arguments.
 */
package com.lansatix.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A progress dialog with a message; the cancel listener is told when the user cancels it.
 */
public class ProgressDialogUtil extends DialogFragment {

	/**
	 * Held only in this instance, not in the arguments bundle.
	 */
	private DialogInterface.OnCancelListener onCancelListener;

	public static ProgressDialogUtil makeDialog(String message) {
		ProgressDialogUtil dialog = new ProgressDialogUtil();
		Bundle args = new Bundle();
		// The arguments bundle is kept when the system recreates the fragment, so the message is
		// still there after recreation.
		args.putString("message", message);
		dialog.setArguments(args);
		return dialog;
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		onCancelListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString("message"));
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The base call runs first, then the listener, and the listener is skipped when none was
		// set.
		super.onCancel(dialog);
		if (onCancelListener != null) {
			onCancelListener.onCancel(dialog);
		}
	}
}
