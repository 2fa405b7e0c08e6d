package com.talletia.xinlebao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class SmokeTest {
	@Test
	public void resources() {
		assertEquals("OK", RuntimeEnvironment.getApplication().getString(2131099698));
	}
}
