/*
 * Checks that the launcher opens the splash screen, which gives way to login within three seconds
 * of app time.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherShowsSplashThenLogin() throws Exception {
		AppRun app = AppRun.launch();
		assertEquals("WelcomeActivity", app.current.getClass().getSimpleName());
		assertEquals("LoginActivity", app.run(3000).getClass().getSimpleName());
	}
}
