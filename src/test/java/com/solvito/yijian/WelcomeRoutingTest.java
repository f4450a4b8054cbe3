package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvito.yijian.db.ExamORM;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.util.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WelcomeRoutingTest {
	final MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());

	static AccountInfo account(int id, String name, String password) {
		AccountInfo a = new AccountInfo();
		a.userId = id;
		a.userName = name;
		a.password = password;
		return a;
	}

	static String screen() throws Exception {
		// Each call starts the app anew and returns the screen reached after 4000 ms.
		return AppRun.launch().run(4000).getClass().getSimpleName();
	}

	/** A returning user's account comes back from prefs (as in a new process); UserMsgComplete picks the screen. */
	@Test
	public void loggedInUserGoesToFirstRunThenHome() throws Exception {
		ExamApplication.setAccountInfo(account(2002, "a2", "a2pw"));
		// Clearing the static cache makes getAccountInfo read the account from prefs again, as a
		// new process would.
		Field cached = ExamApplication.class.getDeclaredField("accountInfo");
		cached.setAccessible(true);
		cached.set(null, null);
		// "1" under isLogin_2.0 counts as logged in.
		prefs.setValue("isLogin_2.0", "1");
		assertEquals("PerfectUserInfoActivity", screen());
		assertEquals("a2", ExamApplication.getAccountInfo().userName);
		prefs.setbooleanValue("UserMsgComplete2002", true);
		cached.set(null, null);
		assertEquals("MainActivity", screen());
	}

	/** With no user stored (as in a new process), the account stays unknown however often it is read. */
	@Test
	public void noStoredUserStaysLoggedOut() throws Exception {
		Field cached = ExamApplication.class.getDeclaredField("accountInfo");
		cached.setAccessible(true);
		cached.set(null, null);
		assertEquals("LoginActivity", screen());
		assertNull(ExamApplication.getAccountInfo());
		assertNull(ExamApplication.getAccountInfo());
	}

	/** The legacy mark re-logs in the last user, who then counts as logged in; a refused re-login goes to login. */
	@Test
	public void legacyMarkReLogsInLastUser() throws Exception {
		prefs.setValue("isLogin", "1");
		// The stored password "old" is refused on re-login; storing "a3pw" afterwards lets the
		// re-login succeed.
		ExamORM.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateAccount(account(2003, "a3", "old"), 1, 1);
		assertEquals("LoginActivity", screen());
		assertEquals("重新登录失败", ShadowToast.getTextOfLatestToast());
		ExamORM.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateAccount(account(2003, "a3", "a3pw"), 1, 1);
		assertEquals("PerfectUserInfoActivity", screen());
		assertEquals("阿三", ExamApplication.getAccountInfo().nickName);
		// A successful re-login clears the legacy mark, yet the next launch still counts the user
		// as logged in.
		assertEquals("", prefs.getValue("isLogin", ""));
		assertEquals("PerfectUserInfoActivity", screen());
	}
}
