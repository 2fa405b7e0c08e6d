/*
 * Shows the update-version layout as a full screen. The layout's fallback button closes the
 * screen, and clicks on any other view do nothing.
 */
package com.talletia.xinlebao.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talletia.xinlebao.R;

public class UpdateVersionActivity extends BaseActivity {

	private void init() {
		TextView tvNewVersion = (TextView) this.findViewById(R.id.tv_new_version);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_version);
		init();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fallback:
			finish();
			break;
		default:
			break;
		}
	}

}
