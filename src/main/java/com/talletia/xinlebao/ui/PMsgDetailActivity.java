/*
 * A web detail screen that only turns on the progress indicator.
 */
package com.talletia.xinlebao.ui;

import android.os.Bundle;

public class PMsgDetailActivity extends SubBaseCordovaActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIs_need_progress(true);
	}
}
