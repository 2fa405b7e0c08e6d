/*
 * Checks that MOAMainActivty hosts its home, account and settings tabs as local activities in one
 * container, and that checking each radio button shows that tab. shownTab finds the visible tab
 * from the window decor views attached to the body. The test ends by destroying the activity to
 * check that its static instance is cleared.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.talletia.xinlebao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class MOAMainActivtyTest extends ScreenTestBase {

	/** The tab activity whose view is the only one shown in the body. */
	private static Activity shownTab(MOAMainActivty main) {
		ViewGroup body = (ViewGroup) main.findViewById(R.id.container_body);
		Activity shown = null;
		for (String tab : new String[] { "homePage", "account", "Setting" }) {
			Activity activity = main.getLocalActivityManager().getActivity(tab);
			View decor = activity == null ? null : activity.getWindow().getDecorView();
			// A tab counts only if its decor view is a child of the body and is visible. The
			// assertion fails if a second tab qualifies, and null is returned when none does.
			if (decor != null && decor.getParent() == body && decor.getVisibility() == View.VISIBLE) {
				assertEquals(null, shown);
				shown = activity;
			}
		}
		return shown;
	}

	@Test
	public void tabsSwitchBetweenHomeAccountAndSettings() throws Exception {
		login();
		org.robolectric.android.controller.ActivityController<MOAMainActivty> controller =
				Robolectric.buildActivity(MOAMainActivty.class).setup();
		MOAMainActivty main = controller.get();
		assertTrue(shownTab(main) instanceof HomePageActivity);
		((RadioButton) main.findViewById(R.id.rb_account)).setChecked(true);
		assertTrue(shownTab(main) instanceof MyAccountActivity);
		((RadioButton) main.findViewById(R.id.rb_setting)).setChecked(true);
		assertTrue(shownTab(main) instanceof SysSettingActivity);
		((RadioButton) main.findViewById(R.id.rb_homePage)).setChecked(true);
		assertTrue(shownTab(main) instanceof HomePageActivity);
		// Visited tabs keep their views in the body and are only hidden, so after all three tabs
		// the body holds three children.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.container_body)).getChildCount());
		controller.destroy();
		// Destroying the activity must clear the static instance.
		assertEquals(null, MOAMainActivty.instance);
	}
}
