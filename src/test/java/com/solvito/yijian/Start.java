package com.solvito.yijian;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): stub server, then the app from its launcher intent; with -Dstart.user and
 * -Dstart.password it logs in through the login screen. Prints the screen reached and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		AppRun app = AppRun.launch();
		show(app, "splash");
		// Three seconds let the splash screen move on before logging in.
		app.run(3000);
		String user = System.getProperty("start.user", "");
		// The login step runs only when start.user is given; the password defaults to empty.
		if (!user.isEmpty()) {
			app.login(user, System.getProperty("start.password", ""));
			app.firstRun();
		}
		show(app, "screen");
	}

	static void show(AppRun app, String name) throws Exception {
		// The path is relative to the working directory.
		File png = new File("target/" + name + ".png");
		app.png(png);
		System.out.println("== " + app.current.getClass().getSimpleName() + " (" + png + ")");
		for (String text : app.texts())
			System.out.println("   " + text);
	}
}
