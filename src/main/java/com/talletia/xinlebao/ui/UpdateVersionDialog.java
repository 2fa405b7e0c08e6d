/*
 * Shows the same update-version layout as a styled dialog over the given activity, with the
 * fallback button closing it. Each call builds a new Dialog and stores it in backdialog, replacing
 * any earlier one.
 */
package com.talletia.xinlebao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.talletia.xinlebao.R;

public class UpdateVersionDialog {
	Dialog backdialog = null;

	public void showUpdateDialog(Activity activity) {
		backdialog = new Dialog(activity, R.style.DialogUpdateVersion);
		backdialog.setContentView(R.layout.activity_update_version);
		Button btn = (Button) backdialog.findViewById(R.id.btn_fallback);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the field at click time, so it closes whichever dialog backdialog holds
				// then.
				backdialog.dismiss();
				backdialog.cancel();
			}
		});
		backdialog.show();
	}

}
