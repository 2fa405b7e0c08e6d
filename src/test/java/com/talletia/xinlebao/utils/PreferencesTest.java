/*
 * Checks that Preferences2 and Preferences share one store: secure strings written through either
 * are read back as plain text through the other, booleans cross over the same way, and a key
 * removed through Preferences2 is gone for Preferences.contains().
 */
package com.talletia.xinlebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** What LoginActivity writes through Preferences2, LeadActivity and UpdatePwdActivity read through Preferences. */
@RunWith(AppTestRunner.class)
public class PreferencesTest {

	@Test
	public void writtenThroughPreferences2ReadThroughPreferences() {
		Preferences2.putSecureString("loginId", "alice");
		Preferences2.putSecureString("loginPwd", "secret");
		assertEquals("alice", Preferences.getString("loginId"));
		assertEquals("secret", Preferences2.getSecureString("loginPwd"));
		Preferences.putString("saveId", "bob");
		assertEquals("bob", Preferences2.getSecureString("saveId"));

		Preferences2.putBoolean("isSaveId", true);
		assertTrue(Preferences.getBoolean("isSaveId"));
		Preferences2.remove("loginPwd");
		assertFalse(Preferences.contains("loginPwd"));
	}
}
