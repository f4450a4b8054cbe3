/*
 * Checks the first login of accounts whose profile is not yet complete. Login lands on the profile
 * screen, where an empty profile is refused. A filled one is saved on the server and leads through
 * the area choice to home, and an already filled profile is shown prefilled for confirmation.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.json.LoginParser;
import com.solvito.yijian.util.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	final MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Launches, waits out the splash screen, logs in and requires the profile screen to be the one
	 * in front.
	 */
	static AppRun login(String user, String password) throws Exception {
		AppRun app = AppRun.launch();
		app.run(3000);
		app.login(user, password);
		assertEquals("PerfectUserInfoActivity", app.current.getClass().getSimpleName());
		return app;
	}

	/** A user lacking nickname and gender must fill both; they are saved on the server, then area, then home. */
	@Test
	public void completesProfileThenAreaThenHome() throws Exception {
		AppRun app = login("a1", "a1pw");
		EditText nick = (EditText) app.current.findViewById(R.id.et_nick_name);
		assertEquals("", nick.getText().toString());
		app.current.findViewById(R.id.btn_submit).performClick();
		app.run(1000);
		// Submitting with an empty nickname stays on the profile screen and shows this toast.
		assertEquals("请填写昵称并选择性别", ShadowToast.getTextOfLatestToast());
		nick.setText("阿一");
		((RadioGroup) app.current.findViewById(R.id.rg_gender)).check(R.id.rb_female);
		assertEquals("MainActivity", app.firstRun().getClass().getSimpleName());
		// The profile-complete flag for this user and the first area's id, 1, are now stored in
		// preferences.
		assertTrue(prefs.getbooleanValue("UserMsgComplete2001", false));
		assertEquals(1, prefs.getIntValue("AreaID", 0));
		// Logs in again directly against the stub server to read back what it stored; rb_female
		// comes back as gender 0.
		AccountInfo saved = LoginParser.parse(new HttpDownload(RuntimeEnvironment.getApplication()
				.getString(R.string.url_login, "a1", "a1pw")).getContent(), "a1pw");
		assertEquals("阿一", saved.nickName);
		assertEquals(0, saved.userGender);
	}

	@Test
	public void completeAccountIsShownForConfirmation() throws Exception {
		AppRun app = login("a2", "a2pw");
		// This account already has a nickname and gender, which the screen shows filled in.
		assertEquals("阿二", ((EditText) app.current.findViewById(R.id.et_nick_name)).getText().toString());
		assertEquals(R.id.rb_female, ((RadioGroup) app.current.findViewById(R.id.rg_gender)).getCheckedRadioButtonId());
	}
}
