/*
 * Drives the login screen through AppRun: each test launches the app, lets it run past start-up,
 * then submits credentials and checks the latest toast, which activity is on top, and what a
 * successful login leaves behind in application state, the local database and shared preferences.
 * The second test sets a completion flag for user 2002 in advance, so that logging in as a2 lands
 * on MainActivity instead of the profile screen that a3 reaches.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;

import com.solvito.yijian.db.ExamORM;
import com.solvito.yijian.util.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Read from the Robolectric application, the same preference store the app writes during the
	 * test.
	 */
	final MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Compares activities by simple class name, so the assertions below need no activity imports.
	 */
	static String name(AppRun app) {
		return app.current.getClass().getSimpleName();
	}

	@Test
	public void refusesEmptyAndWrongThenStoresAccount() throws Exception {
		// Starts from an empty token; the last assertion expects a 32-character token after a
		// successful login.
		ExamApplication.setToken("");
		AppRun app = AppRun.launch();
		app.run(3000);
		app.login("a3", "");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		app.login("a3", "bad");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("LoginActivity", name(app));
		// The right password leaves the app logged in: user id 2003, the password stored as the
		// last user, the login flag "1" under isLogin_2.0.
		app.login("a3", "a3pw");
		assertEquals("PerfectUserInfoActivity", name(app));
		assertEquals(2003, ExamApplication.getAccountInfo().userId);
		assertEquals("a3pw", ExamORM.getInstance(app.current).queryLastUser().password);
		assertEquals("1", prefs.getValue("isLogin_2.0", ""));
		assertEquals(32, ExamApplication.getToken().length());
	}

	@Test
	public void linkOpensRecoveryAndCompletedUserGoesHome() throws Exception {
		prefs.setbooleanValue("UserMsgComplete2002", true);
		AppRun app = AppRun.launch();
		app.run(3000);
		app.current.findViewById(R.id.tv_retrieve_password).performClick();
		app.run(500);
		assertEquals("RetrievePasswordActivity", name(app));
		app.current.onBackPressed();
		app.run(500);
		app.login("a2", "a2pw");
		assertEquals("MainActivity", name(app));
	}
}
