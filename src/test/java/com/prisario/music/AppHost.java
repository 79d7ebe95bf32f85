/*
 * Hosts the app under Robolectric and gives the tests their shared helpers. addSong writes a file
 * and registers its duration and tags with the shadow media player and metadata retriever, so a
 * later scan can find and play it. runServices drains every service start the app queued and hands
 * each one to a MusicPlayService, and idle moves the main looper's clock forward. scan runs the
 * scan entry of the main menu, drives the scan screen until it finishes, then resumes the main
 * screen. The start test loads the files of one folder, scans them, prints the home tiles' texts
 * and saves a screenshot.
 */
package com.prisario.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.service.MusicPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import media.music.rmusicplayer.R;

/**
 * The program's host on Robolectric (the start command, see README), and the host part the tests
 * share: songs on the device, started services handed to MusicPlayService, screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/**
	 * Kept across calls so that every start within one test reaches the same service, as on a
	 * device.
	 */
	private static MusicPlayService service;

	/**
	 * Counts up across every start handed over, so each onStartCommand gets a new id.
	 */
	private static int startId;

	/** Puts a file into the device's external storage, playable for ms, with tags when title is set. */
	public static File addSong(String folder, String name, byte[] data, int ms, String title, String artist, String album)
			throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		// Without this registration the shadow player has no duration for the path and cannot
		// prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
		// Without a title no tag is registered; artist and album are registered as given, even
		// when null.
		if (title != null) {
			ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
			ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
			ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
		}
		return file;
	}

	/** Hands every intent that the app started to MusicPlayService, as Android would. */
	public static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Runs the main thread's queued work first, since that work may be what starts the
		// services.
		idle(0);
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// A new test brings a new Application, so a service left from an earlier test is
			// replaced instead of reused.
			if (service == null || service.getApplication() != app) {
				service = Robolectric.buildService(MusicPlayService.class).create().get();
			}
			service.onStartCommand(intent, 0, ++startId);
			idle(0);
		}
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	public static MenuItem menuItem(PopupMenu menu, String title) {
		for (int i = 0; i < menu.getMenu().size(); i++) {
			if (title.equals(menu.getMenu().getItem(i).getTitle().toString())) {
				return menu.getMenu().getItem(i);
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	public static void click(PopupMenu menu, String title) {
		// Calls the menu's click listener directly with the matching item, then delivers any
		// service starts the click caused.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menuItem(menu, title));
		runServices();
	}

	/** Runs "Scan music" from the main menu and waits until the scan finishes. */
	public static void scan(ActivityController<MainActivity> main) throws Exception {
		main.get().openMenu();
		click(ShadowPopupMenu.getLatestPopupMenu(), "Scan music");
		// Pausing the main screen mirrors what happens when the scan screen opens over it.
		main.pause();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		ScanMusicActivity scanner = Robolectric.buildActivity(ScanMusicActivity.class, intent).setup().get();
		// Polls every 20 ms, at most 500 times (about 10 seconds), letting the scan's posted work
		// run on the main looper until the scan screen finishes.
		for (int i = 0; i < 500 && !scanner.isFinishing(); i++) {
			Thread.sleep(20);
			idle(0);
		}
		// Services are run both before and after resume, because finishing the scan and resuming
		// the main screen can each start the service.
		runServices();
		main.resume();
		runServices();
	}

	public static String text(Activity activity, int tile, int id) {
		return ((TextView) activity.findViewById(tile).findViewById(id)).getText().toString();
	}

	public static File screenshot(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since its width and height size the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void start() throws Exception {
		// The folder comes from the music.dir system property, or the working directory when it is
		// not set; each regular file in it becomes a 180000 ms song without tags.
		File dir = new File(System.getProperty("music.dir", "."));
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				addSong(dir.getName(), file.getName(), Files.readAllBytes(file.toPath()), 180000, null, null, null);
			}
		}
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		scan(main);
		Activity activity = main.get();
		int[] tiles = { R.id.main_info_local, R.id.main_info_recent_play, R.id.main_info_folder, R.id.main_info_favourite,
				R.id.main_info_recent_add, R.id.main_info_appwall };
		for (int tile : tiles) {
			System.out.println(text(activity, tile, R.id.main_item_name) + ": " + text(activity, tile, R.id.main_item_extra));
		}
		System.out.println("Playlists: " + text(activity, R.id.main_info_playlist, R.id.main_info_playlist_count));
		System.out.println("Screen: " + screenshot(activity, new File("target/home.png")).getAbsolutePath());
	}
}
