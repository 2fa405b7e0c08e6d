/*
 * Checks LeadActivity's start-up routing. A first run shows a three-page guide and leads to login,
 * while a later run finishes at once and goes to login without filling the guide. Saved secure
 * credentials make it open the main screen and log in on its own.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class LeadActivityTest extends ScreenTestBase {

	@Test
	public void firstRunShowsTheGuideThenLoginAndLaterRunsSkipIt() {
		LeadActivity lead = Robolectric.setupActivity(LeadActivity.class);
		assertEquals(3, ((Gallery) lead.findViewById(R.id.gallery_image)).getAdapter().getCount());
		assertFalse(lead.isFinishing());
		lead.findViewById(R.id.bt_enter).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(lead).getNextStartedActivity().getComponent().getClassName());

		// The first activity's run makes this second start skip the guide, so the gallery never
		// gets an adapter.
		LeadActivity again = Robolectric.setupActivity(LeadActivity.class);
		assertTrue(again.isFinishing());
		assertEquals(null, ((Gallery) again.findViewById(R.id.gallery_image)).getAdapter());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedLoginLogsInByItselfAndOpensMain() throws Exception {
		// An earlier run is marked in the default preferences and the credentials are saved
		// securely. The token is cleared so that the wait below passes only once the automatic
		// login has set a new one.
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putInt("versionCode", 1).commit();
		Preferences2.putSecureString("loginId", USER);
		Preferences2.putSecureString("loginPwd", PWD);
		UserInfo.getInstance().setToken(null);

		LeadActivity lead = Robolectric.setupActivity(LeadActivity.class);
		Intent next = shadowOf(lead).getNextStartedActivity();
		assertEquals(MOAMainActivty.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("Auto1Login", false));
		waitFor(() -> UserInfo.getInstance().getToken() != null);
		assertEquals(USER, UserInfo.getInstance().getUserId());
	}
}
