/*
 * Drives the registration and password-recovery web pages through the iXinClient JavaScript bridge
 * that each activity registers on its WebView, and through the same encrypted HTTP exchange those
 * pages use. The post helper seals a JSON body with the bridge's AESEncrypt and sends it to the IM
 * address the bridge reports. It then opens the reply with AESDeCrypt, so each round trip checks
 * both cipher directions against the server. deliverPdu builds raw SMS PDUs so that a broadcast
 * can carry a verification code into the recovery page, and the account tests finish by logging in
 * through MOAServiceImpl to show that the server-side change took effect.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.a.a.a.HttpCipher;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.BaseUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.UnaryOperator;

import org.json.JSONObject;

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
		// The bridge is fetched from the WebView's shadow by the interface name the page script
		// uses, so the test calls the same Java methods that the page calls.
		RigesterActivity.AddJavaScript bridge = (RigesterActivity.AddJavaScript) shadowOf(a.wb).getJavascriptInterface("iXinClient");
		assertEquals(BaseUtil.MOA_SERVER_HTTP_IM, bridge.getImUrl());
		String sealed = bridge.AESEncrypt("{\"mobile\":\"13800000009\"}");
		// The bridge's sealing must equal HttpCipher.encrypt of the same text, and opening that
		// result must give back the original JSON.
		assertEquals(HttpCipher.encrypt("{\"mobile\":\"13800000009\"}"), sealed);
		assertEquals("{\"mobile\":\"13800000009\"}", bridge.AESDeCrypt(sealed));
		a.findViewById(com.talletia.xinlebao.R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theCodeSmsFillsTheResetPage() throws Exception {
		// Phone and SMS permissions and the SIM's line-1 number are set up before the activity is
		// created. onSms is later given the same number without its +86 prefix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_SMS);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("+8613800000001");
		PasswordbackActivity a = Robolectric.setupActivity(PasswordbackActivity.class);
		assertEquals(a.Local_Url, a.wb.getUrl());
		PasswordbackActivity.AddJavaScript bridge = (PasswordbackActivity.AddJavaScript) shadowOf(a.wb).getJavascriptInterface("iXinClient");
		assertEquals(BaseUtil.MOA_SERVER_HTTP_IM, bridge.getImUrl());
		bridge.onSms("13800000001");

		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The first body has text before the code and the second starts with the code. Both must
		// reach the page as giveCheckCode carrying only the six digits.
		sms.putExtra("pdus", new Object[] { deliverPdu("106900000000000000", "Your code is 482913 (i信验证码)") });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// Robolectric queues broadcast delivery on the main looper, so the looper must be idled
		// before the WebView's last loaded URL shows what the receiver did.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("javascript:giveCheckCode('482913')", shadowOf(a.wb).getLastLoadedUrl());
		sms.putExtra("pdus", new Object[] { deliverPdu("106900000000000000", "750126 (i信验证码)") });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("javascript:giveCheckCode('750126')", shadowOf(a.wb).getLastLoadedUrl());
		bridge.Jsfinish();
		assertTrue(a.isFinishing());
	}

	@Test
	public void registeringMakesAnAccountThatLogsIn() throws Exception {
		RigesterActivity a = Robolectric.setupActivity(RigesterActivity.class);
		RigesterActivity.AddJavaScript bridge = (RigesterActivity.AddJavaScript) shadowOf(a.wb).getJavascriptInterface("iXinClient");
		JSONObject account = new JSONObject().put("mobile", "13800000009").put("name", "Wang Fang").put("password", "abc123");
		assertEquals("200", post(bridge.getImUrl(), bridge::AESEncrypt, bridge::AESDeCrypt, "register", account).getString("ResponseCode"));
		// account.put changes the same object, so this request reuses the name and password with
		// the already registered USER number and must be refused with a message. For that reason
		// the login below uses the literal first number.
		JSONObject again = post(bridge.getImUrl(), bridge::AESEncrypt, bridge::AESDeCrypt, "register", account.put("mobile", USER));
		assertNotEquals("200", again.getString("ResponseCode"));
		assertTrue(again.has("message"));

		// The service's last message is the assertion text, so a failed login reports the server's
		// reason.
		assertTrue(MOAServiceImpl.getInstance().getMessage(), MOAServiceImpl.getInstance().login_new("13800000009", "abc123"));
		assertEquals("Wang Fang", UserInfo.getInstance().getName());
	}

	@Test
	public void theCheckCodeResetsThePassword() throws Exception {
		PasswordbackActivity a = Robolectric.setupActivity(PasswordbackActivity.class);
		PasswordbackActivity.AddJavaScript bridge = (PasswordbackActivity.AddJavaScript) shadowOf(a.wb).getJavascriptInterface("iXinClient");
		JSONObject mobile = new JSONObject().put("mobile", USER);
		assertEquals("200", post(bridge.getImUrl(), bridge::AESEncrypt, bridge::AESDeCrypt, "sendCheckCode", mobile).getString("ResponseCode"));
		Properties data = new Properties();
		// sendCheckCode makes the stub server write the code into this properties file under
		// user.<mobile>.checkCode, which is how the test learns the code.
		try (InputStream in = new FileInputStream(new File(tmp.getRoot(), "stub/accounts.properties"))) {
			data.load(in);
		}
		String code = data.getProperty("user." + USER + ".checkCode");
		JSONObject reset = new JSONObject().put("mobile", USER).put("newPwd", "fresh99");
		// Prefixing 9 gives a wrong code, which must be answered with 205. reset.put then
		// overwrites checkCode on the same object for the valid attempt.
		assertEquals("205", post(bridge.getImUrl(), bridge::AESEncrypt, bridge::AESDeCrypt, "resetPassword", reset.put("checkCode", "9" + code)).getString("ResponseCode"));
		assertEquals("200", post(bridge.getImUrl(), bridge::AESEncrypt, bridge::AESDeCrypt, "resetPassword", reset.put("checkCode", code)).getString("ResponseCode"));

		assertTrue(MOAServiceImpl.getInstance().getMessage(), MOAServiceImpl.getInstance().login_new(USER, "fresh99"));
	}

	/** What the pages' post() does: an encrypted JSON body to mobileservice/ACTION.action, an encrypted reply. */
	static JSONObject post(String imUrl, UnaryOperator<String> encrypt, UnaryOperator<String> decrypt, String action,
			JSONObject body) throws Exception {
		// The action name goes between mobileservice/ and .action, with nothing added after imUrl;
		// for register this gives imUrl + mobileservice/register.action.
		HttpURLConnection c = (HttpURLConnection) new URL(imUrl + "mobileservice/" + action + ".action").openConnection();
		// Enabling output makes HttpURLConnection send the body as a POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(encrypt.apply(body.toString()).getBytes(StandardCharsets.UTF_8));
		}
		// Success is read from the ResponseCode field of the decrypted JSON, not from the HTTP
		// status.
		return new JSONObject(decrypt.apply(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
	}

	/** A GSM SMS-DELIVER PDU with a UCS-2 body, as the radio hands it over. */
	static byte[] deliverPdu(String from, String body) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// This length byte counts address digits, not bytes, so an 18-digit sender gives 18.
		pdu.write(new byte[] { 0, 0x04, (byte) from.length(), (byte) 0x81 });
		// Digits are written in swapped pairs and padded with F when the count is odd: 12345
		// becomes 12345F and is written as 0x21, 0x43, 0xF5. The 18-digit sender used here starts
		// with 10, which is written as 0x01.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(new byte[] { 0, 0x08, 0x52, 0x10, 0x72, 0x51, 0, 0, 0 });
		// The body is written as UTF-16BE bytes after a one-byte count, and write(int) keeps only
		// the low eight bits of that count.
		byte[] text = body.getBytes("UTF-16BE");
		pdu.write(text.length);
		pdu.write(text);
		return pdu.toByteArray();
	}
}
