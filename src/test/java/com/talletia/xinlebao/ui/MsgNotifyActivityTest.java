/*
 * Checks that the audio, shack and all switches of the message-notification screen write their
 * states to the "moaShared" preferences, and that a second screen opened afterwards reads those
 * states back.
 */
package com.talletia.xinlebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.talletia.xinlebao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(com.talletia.xinlebao.AppTestRunner.class)
public class MsgNotifyActivityTest extends ScreenTestBase {

	@Test
	public void switchesTurnOnAndOffAndAreKept() {
		MsgNotifyActivity screen = Robolectric.setupActivity(MsgNotifyActivity.class);
		SharedPreferences shared = shared();
		screen.findViewById(R.id.btn_audio).performClick();
		// Each default passed to getBoolean is the opposite of the expected value, so a key that
		// was never written fails the check just as a wrong value does.
		assertFalse(shared.getBoolean("flag_msg_audio", true));
		screen.findViewById(R.id.btn_shack).performClick();
		assertTrue(shared.getBoolean("flag_msg_shack", false));
		screen.findViewById(R.id.btn_on).performClick();
		assertFalse(shared.getBoolean("flag_msg_all", true));
		assertEquals(View.GONE, screen.findViewById(R.id.btn_audio).getVisibility());

		// The new screen starts with the all switch off, so it hides the other switches. Turning
		// it on shows them again and leaves the audio and shack values as they were.
		MsgNotifyActivity again = Robolectric.setupActivity(MsgNotifyActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.btn_shack).getVisibility());
		again.findViewById(R.id.btn_on).performClick();
		assertTrue(shared.getBoolean("flag_msg_all", false));
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_audio).getVisibility());
		assertFalse(shared.getBoolean("flag_msg_audio", true));
		assertTrue(shared.getBoolean("flag_msg_shack", false));
	}
}
