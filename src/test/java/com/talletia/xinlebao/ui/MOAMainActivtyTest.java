package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.talletia.xinlebao.R;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class MOAMainActivtyTest extends ScreenTestBase {

	/** The tab activity whose view is the only one shown in the body. */
	private static Activity shownTab(MOAMainActivty main) {
		ViewGroup body = (ViewGroup) main.findViewById(R.id.container_body);
		Activity shown = null;
		for (String tab : new String[] { "homePage", "account", "Setting" }) {
			Activity activity = main.getLocalActivityManager().getActivity(tab);
			View decor = activity == null ? null : activity.getWindow().getDecorView();
			if (decor != null && decor.getParent() == body && decor.getVisibility() == View.VISIBLE) {
				assertEquals(null, shown);
				shown = activity;
			}
		}
		return shown;
	}

	/**
	 * LocalActivityManager starts the tabs through ActivityThread, which first asks whether an
	 * intent is an SDK-sandbox activity; that question has no answer under Robolectric, and the
	 * flag that guards it is turned off here.
	 */
	private static void sdkSandboxActivitiesOff() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> features = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object real = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(features.getClassLoader(),
				new Class<?>[] { features }, (proxy, method, args) -> "sandboxActivitySdkBasedContext"
						.equals(method.getName()) ? Boolean.FALSE : method.invoke(real, args)));
	}

	@Test
	public void tabsSwitchBetweenHomeAccountAndSettings() throws Exception {
		login();
		sdkSandboxActivitiesOff();
		MOAMainActivty main = Robolectric.setupActivity(MOAMainActivty.class);
		assertTrue(shownTab(main) instanceof HomePageActivity);
		((RadioButton) main.findViewById(R.id.rb_account)).setChecked(true);
		assertTrue(shownTab(main) instanceof MyAccountActivity);
		((RadioButton) main.findViewById(R.id.rb_setting)).setChecked(true);
		assertTrue(shownTab(main) instanceof SysSettingActivity);
		((RadioButton) main.findViewById(R.id.rb_homePage)).setChecked(true);
		assertTrue(shownTab(main) instanceof HomePageActivity);
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.container_body)).getChildCount());
	}
}
