/*
 * A confirmation dialog with a title, a message text, an OK button and a cancel button, cancelled
 * by a touch outside. The title and message setters return the dialog, so calls can be chained. A
 * caller-held tag object is stored alongside it. The dialog attaches no behaviour to its buttons;
 * the caller supplies it through setOnClickListener.
 */
package com.talletia.xinlebao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talletia.xinlebao.R;

public class PlcConfirmDialog extends Dialog {
	private TextView tvTitle, tvTxt;
	/**
	 * Caller data kept with the dialog; the dialog itself never reads it.
	 */
	private Object tag;
	public PlcConfirmDialog(Context context) {
		super(context, R.style.MyDialog);

		setContentView(R.layout.dialog_plc_confirm);
		setCanceledOnTouchOutside(true);
		tvTitle = (TextView) findViewById(R.id.tv_titles);
		tvTxt = (TextView) findViewById(R.id.tv_txt);
	}

	public PlcConfirmDialog(Context context, int titleResId) {
		this(context);
		// Only the title is set here; the message text is left untouched.
		tvTitle.setText(titleResId);
	}
	
	// variant whose title has no drawables
	public PlcConfirmDialog(Context context,boolean plainTitle) {
		this(context);
		// Zeros for all four sides clear every compound drawable from the title. The boolean is
		// never read, so true and false behave alike.
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
	}
	public Object getTag() {
		return tag;
	}

	/**
	 * One listener serves both buttons, so it has to tell them apart by view id (btn_dlg_ok or
	 * btn_cancel).
	 */
	public void setOnClickListener(View.OnClickListener l) {
		findViewById(R.id.btn_dlg_ok).setOnClickListener(l);
		findViewById(R.id.btn_cancel).setOnClickListener(l);
	}

	public void setTag(Object tag) {
		this.tag = tag;

	}

	public PlcConfirmDialog setTitles(int titles) {
		tvTitle.setText(titles);
		return this;
	}

	public PlcConfirmDialog setTitles(String titles) {
		tvTitle.setText(titles);
		return this;
	}

	public PlcConfirmDialog setTxt(int txt) {
		tvTxt.setText(txt);
		return this;
	}

	public PlcConfirmDialog setTxt(String txt) {
		tvTxt.setText(txt);
		return this;
	}

	public void showCancelButton(boolean show) {
		// GONE removes the cancel button from the layout rather than leaving an empty gap.
		findViewById(R.id.btn_cancel).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
