package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.a.a.a.a_2;
import com.talletia.xinlebao.utils.BaseUtil;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The register and password-recovery pages and their iXinClient bridges. */
@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class AccountPagesTest extends ScreenTestBase {

	@Test
	public void registerPageGetsTheImUrlAndTheAppCipher() {
		RigesterActivity a = Robolectric.setupActivity(RigesterActivity.class);
		assertEquals(a.Local_Url, a.wb.getUrl());
		RigesterActivity$AddJavaScript bridge = (RigesterActivity$AddJavaScript) shadowOf(a.wb).getJavascriptInterface("iXinClient");
		assertEquals(BaseUtil.MOA_SERVER_HTTP_IM, bridge.getImUrl());
		String sealed = bridge.AESEncrypt("{\"mobile\":\"13800000009\"}");
		assertEquals(a_2.a("{\"mobile\":\"13800000009\"}"), sealed);
		assertEquals("{\"mobile\":\"13800000009\"}", bridge.AESDeCrypt(sealed));
		a.findViewById(com.talletia.xinlebao.R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theCodeSmsFillsTheResetPage() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_SMS);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("+8613800000001");
		PasswordbackActivity a = Robolectric.setupActivity(PasswordbackActivity.class);
		assertEquals(a.Local_Url, a.wb.getUrl());
		PasswordbackActivity$AddJavaScript bridge = (PasswordbackActivity$AddJavaScript) shadowOf(a.wb).getJavascriptInterface("iXinClient");
		assertEquals(BaseUtil.MOA_SERVER_HTTP_IM, bridge.getImUrl());
		bridge.onSms("13800000001");

		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { deliverPdu("106900000000000000", "Your code is 482913 (i信验证码)") });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("javascript:giveCheckCode('482913')", shadowOf(a.wb).getLastLoadedUrl());
		bridge.Jsfinish();
		assertTrue(a.isFinishing());
	}

	/** A GSM SMS-DELIVER PDU with a UCS-2 body, as the radio hands it over. */
	static byte[] deliverPdu(String from, String body) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0, 0x04, (byte) from.length(), (byte) 0x81 });
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(new byte[] { 0, 0x08, 0x52, 0x10, 0x72, 0x51, 0, 0, 0 });
		byte[] text = body.getBytes("UTF-16BE");
		pdu.write(text.length);
		pdu.write(text);
		return pdu.toByteArray();
	}
}
