/*
 * Exercises two background services and two demo activities through their intents and broadcasts.
 * listen registers a receiver that collects matching broadcasts, and last pumps the main looper
 * until the newest collected broadcast passes a check. Each test therefore calls listen before
 * sending the request it waits on. The music tests register ShadowMediaPlayer media info for a
 * local WAV file or a remote address and read the service's private player and workThread fields
 * by reflection. The download test runs against StubServer and checks both the broadcast list and
 * the database rows.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;

import com.example.xxp.ui.waterwave.WaterWaveActivity;
import com.example.xxp.ui.zhizhu.ZhiZhuActivity;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.solvito.tiku.service.LiveDownloadService;
import com.solvito.tiku.service.MusicPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The classes from other versions that only the host starts: the two services and the two demo screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {
	/**
	 * Each prefix is joined with a suffix to form an action name the services send or receive,
	 * e.g. ACTION + "PLAY".
	 */
	static final String ACTION = "com.solvito.yijian.tiku.action.", VOD = "com.solvito.yijian.tiku.live.vod.";
	final Context context = RuntimeEnvironment.getApplication();

	/** Collects the broadcasts of the given actions, in order. */
	List<Intent> listen(String... actions) {
		// Shared with the receiver below; it is filled on the main looper, so it only grows while
		// last idles that looper.
		final List<Intent> got = new ArrayList<Intent>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
			filter.addAction(action);
		context.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				got.add(intent);
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
		return got;
	}

	/** Runs the main looper until the last collected broadcast passes, for at most 5 s. */
	Intent last(List<Intent> got, java.util.function.Predicate<Intent> done) throws Exception {
		// Polls in 50 ms steps for 100 rounds, so the wait ends near 5 s plus idling time. Only
		// the newest broadcast is tested, so an earlier matching one that is followed by a
		// non-matching one does not end the wait.
		for (int t = 0; t < 5000; t += 50) {
			// Idling delivers queued broadcasts and posted callbacks; the sleep below gives
			// background threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (!got.isEmpty() && done.test(got.get(got.size() - 1)))
				return got.get(got.size() - 1);
			Thread.sleep(50);
		}
		throw new AssertionError("no such broadcast: " + got);
	}

	@Test
	public void musicServicePlaysALocalFileBroadcastsItsStateAndPauses() throws Exception {
		assertNotNull(context.getPackageManager().resolveService(new Intent(context, MusicPlayService.class), 0));
		// one second of silence, 8 kHz mono 8 bit; the player shadow is told its length
		ByteBuffer wav = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
		// RIFF size is the 8000 data bytes plus the 36 header bytes after it; the 16-byte fmt
		// chunk holds format 1, one channel, 8000 as both sample and byte rate, block align 1 and
		// 8 bits per sample.
		wav.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(8000);
		// 128 is the midpoint of unsigned 8-bit PCM, so every sample is silence.
		while (wav.hasRemaining())
			wav.put((byte) 128);
		File file = new File(context.getCacheDir(), "lesson.wav");
		Files.write(file.toPath(), wav.array());
		// MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay; the playduration
		// extra is checked against this 1000.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

		// startCommand passes flags 0 and start id 1.
		ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create()
				.startCommand(0, 1);
		List<Intent> got = listen(ACTION + "PLAY_STATE", ACTION + "PLAY_UPDATE_PROGRESS");
		// The path travels in the newmediapath extra; the reply expected is PLAY_STATE with
		// playState 1 and playduration 1000, then progress updates carrying currentProgress.
		context.sendBroadcast(new Intent(ACTION + "PLAY").putExtra("newmediapath", file.getPath()));
		Intent state = last(got, i -> i.getAction().endsWith("PLAY_STATE"));
		assertEquals(1, state.getIntExtra("playState", 0));
		assertEquals(1000, state.getIntExtra("playduration", 0));
		assertTrue(last(got, i -> i.getAction().endsWith("PLAY_UPDATE_PROGRESS")).hasExtra("currentProgress"));

		// player is a private field read by reflection, so renaming it in the service breaks this
		// test.
		ShadowMediaPlayer player = Shadow.extract((MediaPlayer) ReflectionHelpers.getField(service.get(), "player"));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// PAUSE carries no extra; one idle brings it to the service, which must leave the player
		// PAUSED.
		context.sendBroadcast(new Intent(ACTION + "PAUSE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		service.destroy();
	}

	/** Starts the music service and asks it to play a remote (https) lesson of 60 s that prepares in the given time. */
	ServiceController<MusicPlayService> playRemote(int preparationDelay) {
		String url = "https://download.example/vod/lesson.mp3";
		// 60000 ms duration and the given preparation delay in ms, which the shadow applies on the
		// main looper clock.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, preparationDelay));
		ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create()
				.startCommand(0, 1);
		context.sendBroadcast(new Intent(ACTION + "PLAY").putExtra("newmediapath", url));
		return service;
	}

	/** A remote lesson prepares off the main thread and starts once prepared. */
	@Test
	public void musicServicePreparesARemoteLessonInTheBackground() throws Exception {
		List<Intent> got = listen(ACTION + "PLAY_STATE");
		ServiceController<MusicPlayService> service = playRemote(500);
		// This idle delivers the PLAY broadcast; with a 500 ms delay the player is still PREPARING
		// afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowMediaPlayer player = Shadow.extract((MediaPlayer) ReflectionHelpers.getField(service.get(), "player"));
		assertEquals(ShadowMediaPlayer.State.PREPARING, player.getState());
		// Advancing the looper clock by exactly the delay completes preparation, after which the
		// player must be STARTED and a playState 1 broadcast carry duration 60000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(60000, last(got, i -> i.getIntExtra("playState", 0) == 1).getIntExtra("playduration", 0));
		service.destroy();
	}

	/** The stop request while a lesson plays ends the progress thread, which sleeps between updates. */
	@Test
	public void musicServiceStopEndsItsProgressThreadWhilePlaying() throws Exception {
		List<Intent> got = listen(ACTION + "PLAY_UPDATE_PROGRESS");
		ServiceController<MusicPlayService> service = playRemote(0);
		// Waits for any progress update, so the progress thread is known to run before the stop
		// request is sent.
		last(got, i -> true);
		context.sendBroadcast(new Intent(ACTION + "PLAY_STOP_SERVICE"));
		shadowOf(Looper.getMainLooper()).idle();
		service.destroy();
		// workThread is read after destroy; the 3 s join bounds the wait, and the thread must have
		// ended by then.
		Thread worker = ReflectionHelpers.getField(service.get(), "workThread");
		worker.join(3000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void liveDownloadServiceDownloadsAndKeepsEachStatus() throws Exception {
		assertNotNull(context.getPackageManager().resolveService(new Intent(context, LiveDownloadService.class), 0));
		// StubServer serves the downloaded file; the download is compared below against its copy
		// under stubs/server/data/static/vod.
		StubServer.start();
		ServiceController<LiveDownloadService> service = Robolectric.buildService(LiveDownloadService.class).create()
				.startCommand(0, 1);
		List<Intent> got = listen(VOD + "notifyWTKlist");
		context.sendBroadcast(new Intent(VOD + "add").putExtra("vodId", "vod1201"));
		context.sendBroadcast(new Intent(VOD + "add").putExtra("vodId", "vod1299"));
		// vod1201 is on the server, vod1299 is not
		Map<String, VodDownEntity> entities = new HashMap<String, VodDownEntity>();
		// Each notifyWTKlist broadcast carries the full vodentity list, so the map is rebuilt per
		// broadcast and the wait ends only when both ids are present and vod1299 shows status 6. A
		// broadcast listing only vod1201, for instance, returns false and polling continues.
		last(got, i -> {
			entities.clear();
			for (VodDownEntity e : (ArrayList<VodDownEntity>) i.getSerializableExtra("vodentity"))
				entities.put(e.getDownloadId, e);
			return entities.size() == 2 && entities.get("vod1299").getnStatus == 6;
		});
		// Status 5, 100 percent and length 2444 are the values expected for the finished vod1201.
		assertEquals(5, entities.get("vod1201").getnStatus);
		assertEquals(100, entities.get("vod1201").getnPercent);
		assertEquals(2444, entities.get("vod1201").getnLength);

		// The database keeps the same statuses as strings, "5" for the finished vod and "6" for
		// the missing one.
		LiveVod done = new DatabaseUtil(context).queryByVodId("vod1201");
		assertEquals("5", done.status);
		// Relative path, resolved against the test's working directory.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/static/vod/vod1201")),
				Files.readAllBytes(Paths.get(done.localPath)));
		assertEquals("6", new DatabaseUtil(context).queryByVodId("vod1299").status);
		service.destroy();
	}

	@Test
	public void demoScreensOpenWithTheirTitle() throws Exception {
		assertEquals("[蜘蛛图]", title(ZhiZhuActivity.class));
		assertEquals("[波纹涟漪效果]", title(WaterWaveActivity.class));
	}

	/**
	 * Resolving through the package manager fails the test first if the activity is not declared;
	 * the screen is then set up and all texts under its decor view are returned as a list string,
	 * e.g. "[title]".
	 */
	String title(Class<? extends Activity> screen) {
		Intent intent = new Intent(context, screen);
		assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		return AppRun.texts(activity.getWindow().getDecorView()).toString();
	}
}
