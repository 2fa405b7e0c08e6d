/*
 * Shows the account web page in a web container, with the back-home button hidden and the progress
 * indicator and menu turned on.
 */
package com.talletia.xinlebao.ui;

import android.os.Bundle;
import android.view.View;

import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity.OnWebChangedListener;
import com.talletia.xinlebao.utils.BaseUtil;

public class MyAccountActivity extends SubBaseCordovaActivity implements
		OnWebChangedListener {

	/**
	 * Called back through the listener set in onCreate. It hides the back-home button again each
	 * time the web content changes.
	 */
	@Override
	public void onChange() {
		btnBackHome.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnBackHome.setVisibility(View.INVISIBLE);
		tv.setText(2131099719);
		setIs_need_progress(true);
		setIs_need_menu(true);
		setOneNavigate(false);
		setChangedListener(this);
		wb.loadUrl(BaseUtil.myAccountUrl);
	}

}
