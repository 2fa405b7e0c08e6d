/*
 * Receives the QQ SDK's share callbacks for XlbQQapi and only logs each outcome (cancel, complete
 * or error) at error level under XlbQQapi's tag, without reading the response or error.
 */
package com.talletia.xinlebao.qqapi;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQShareListener implements IUiListener {

	final XlbQQapi xlbQQapi;

	QQShareListener(XlbQQapi mXlbQQapi) {
		xlbQQapi = mXlbQQapi;
	}
	
	@Override
	public void onCancel() {
		Log.e(XlbQQapi.TAG, "QQShareListener onCancel");
	}

	@Override
	public void onComplete(Object response) {
		Log.e(XlbQQapi.TAG, "QQShareListener onComplete");
	}

	@Override
	public void onError(UiError error) {
		Log.e(XlbQQapi.TAG, "QQShareListener onError");
	}
}
