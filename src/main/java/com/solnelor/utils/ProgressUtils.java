/*
 * Shows a title-less loading-animation dialog and closes it; each showDialog replaces the kept
 * dialog, so dismissDialog closes only the latest one.
 */
package com.solnelor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.quavofen.R;

/** The loading dialog shown while a request runs. */
public class ProgressUtils {
	private Dialog dialog;

	public void showDialog(Activity activity) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loading_process_dialog_anim);
		dialog.show();
	}

	public void dismissDialog() {
		// Does nothing before the first showDialog or once the dialog is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
