package com.talletia.xinlebao.ui;

import android.content.IntentFilter;
import android.webkit.JavascriptInterface;

import com.a.a.a.HttpCipher;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.SimCardInfo;

final class PasswordbackActivity$AddJavaScript {

	PasswordbackActivity$AddJavaScript(PasswordbackActivity activity) {
		this.activity = activity;
	}

	/**
	 * Called from page JS. Listens for SMS only when the device number is longer than 10 chars and
	 * is contained in the number the page passed.
	 */
	@JavascriptInterface
	public void onSms(String phoneNumber) {
		SimCardInfo s = new SimCardInfo(activity);

		activity.phoneNumberLocal = s.getPhoneNumber();

		if (activity.phoneNumberLocal == null
				|| activity.phoneNumberLocal.length() <= 10)
			return;

		// drop a three-character country prefix
		if (activity.phoneNumberLocal.length() == 14)
			activity.phoneNumberLocal = activity.phoneNumberLocal.substring(3);

		activity.phoneNumber = phoneNumber;

		if (this.activity.phoneNumber == null
				|| !(this.activity.phoneNumber
						.contains(activity.phoneNumberLocal)))
			return;

		IntentFilter it = new IntentFilter();

		it.addAction(activity.smsFlag);

		// Each call that passes the checks registers the receiver again.
		activity.registerReceiver(activity.smsBrocast, it);

		activity.isRegistedBroadcast = true;
	}

	@JavascriptInterface
	public void Jsfinish() {
		activity.finish();
	}

	@JavascriptInterface
	public String getImUrl() {

		return BaseUtil.MOA_SERVER_HTTP_IM;
	}

	@JavascriptInterface
	public String AESEncrypt(String ori) {
		return HttpCipher.encrypt(ori);
	}

	@JavascriptInterface
	public String AESDeCrypt(String ori) {
		return HttpCipher.decrypt(ori);
	}
	final PasswordbackActivity activity;
}
