package com.talletia.xinlebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.common.i;
import com.talletia.xinlebao.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** What LoginActivity writes through i, LeadActivity and UpdatePwdActivity read through Preferences. */
@RunWith(AppTestRunner.class)
public class PreferencesTest {

	@Test
	public void writtenThroughIReadThroughPreferences() {
		i.a("loginId", "alice");
		i.a("loginPwd", "secret");
		assertEquals("alice", Preferences.getString("loginId"));
		assertEquals("secret", i.a("loginPwd"));
		Preferences.putString("saveId", "bob");
		assertEquals("bob", i.a("saveId"));

		i.a("isSaveId", true);
		assertTrue(Preferences.getBoolean("isSaveId"));
		i.c("loginPwd");
		assertFalse(Preferences.contains("loginPwd"));
	}
}
