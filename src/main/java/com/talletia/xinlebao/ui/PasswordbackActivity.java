/*
 * Loads the local reset-password page and exposes a bridge to it as "iXinClient". The page calls
 * onSms with a phone number. If that number contains the SIM's number, an SMS receiver is
 * registered. The receiver takes the code from a message from one fixed sender and passes it to
 * the page's giveCheckCode. onStop unregisters the receiver if it was registered.
 */
package com.talletia.xinlebao.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.a.a.a.HttpCipher;
import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.SimCardInfo;

@SuppressLint("SetJavaScriptEnabled")
public class PasswordbackActivity extends BaseCordovaActivity {
	final String Local_Url = "file:///android_asset/www/html/resetPwd.html";
	String phoneNumber = "";
	String phoneNumberLocal = "";

	/**
	 * Set only by the bridge's onSms after registering the receiver, and checked in onStop.
	 */
	boolean isRegistedBroadcast = false;
	String smsFlag = "android.provider.Telephony.SMS_RECEIVED";
	BroadcastReceiver smsBrocast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null || intent.getAction() == null)
				return;

			// Each PDU in the extras is turned into one SmsMessage before any sender is checked.
			Bundle bundle = intent.getExtras();
			Object[] pdus = (Object[]) bundle.get("pdus");
			SmsMessage msgs[] = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			for (SmsMessage sms : msgs) {
				String sender = sms.getDisplayOriginatingAddress();
				// Only messages from this one sender are read.
				if (sender != null && sender.equals("106900000000000000")) {
					String content = sms.getDisplayMessageBody();

					// the six-digit code stands right before this marker
					int index = content.indexOf(" (i信验证码");
					// Requires at least six characters before the marker; with the marker at
					// index 20, characters 14 to 19 are taken.
					if (index >= 6) {
						content = content.substring(index - 6, index);

						if (wb != null) {
							wb.loadUrl("javascript:giveCheckCode('" + escapeJsString(content)
									+ "')");
						}
						// Stops after the first message that yields a code.
						break;
					}
				}
			}

		}
	};

	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length() * 6);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRegistedBroadcast = false;

		setIs_need_progress(true);
		setIs_need_menu(false);

		wb.requestFocus();
		// The page reaches the AddJavaScript methods through the name "iXinClient".
		wb.addJavascriptInterface(new AddJavaScript(this), "iXinClient");
		wb.loadUrl(Local_Url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {

		super.onStop();

		if (isRegistedBroadcast) {

			try {
				// Failures while unregistering are only printed.
				unregisterReceiver(this.smsBrocast);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	static final class AddJavaScript {

		AddJavaScript(PasswordbackActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void onSms(String phoneNumber) {
			SimCardInfo simCardInfo = new SimCardInfo(activity);

			activity.phoneNumberLocal = simCardInfo.getPhoneNumber();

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

			IntentFilter filter = new IntentFilter();

			filter.addAction(activity.smsFlag);

			activity.registerReceiver(activity.smsBrocast, filter);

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

		/**
		 * Returns HttpCipher.encrypt's result for the page's text. AESDeCrypt below does the same
		 * with HttpCipher.decrypt.
		 */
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
}
