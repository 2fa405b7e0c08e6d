package com.talletia.xinlebao.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.Message;

/**
 * The app's small dialogs: a notice with one button, a login-password prompt and the
 * read-once (snapchat) message prompt.
 */
public class DialogUtil {
	private Context context;

	public DialogUtil(Context context) {
		this.context = context;
	}

	private static Dialog create(Context context, int layout, String title) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.dlg_util_title)).setText(title);
		return dialog;
	}

	/**
	 * Shows title and message with one button; the button closes the dialog, then calls
	 * listener (which may be null).
	 */
	public static Dialog showDialog(Context context, String title, String message,
			String okText, final View.OnClickListener listener) {
		final Dialog dialog = create(context, R.layout.dialog_util_alert, title);
		((TextView) dialog.findViewById(R.id.dlg_util_message)).setText(message);
		Button ok = (Button) dialog.findViewById(R.id.dlg_util_ok);
		ok.setText(okText);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Asks for the login password of the user named in title. The OK button carries the
	 * EditText as its tag and goes to listener, which closes the dialog when it accepts.
	 */
	public static Dialog showInputDialog(Context context, String title,
			View.OnClickListener listener) {
		final Dialog dialog = create(context, R.layout.dialog_util_input, title);
		View ok = dialog.findViewById(R.id.dlg_util_ok);
		ok.setTag(dialog.findViewById(R.id.dlg_util_input));
		ok.setOnClickListener(listener);
		dialog.findViewById(R.id.dlg_util_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Warns that a read-once message (type 0 text, 1 image or voice) is deleted after it is
	 * read; OK opens it through listener.
	 */
	public Dialog showSnapChatDialog(Context context, int type, Message msg,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context != null ? context : this.context)
				.setTitle(R.string.snapchat_title)
				.setMessage(type == 0 ? R.string.snapchat_text : R.string.snapchat_media)
				.setPositiveButton(R.string.ok, listener)
				.setNegativeButton(R.string.cancel, null).show();
	}
}
