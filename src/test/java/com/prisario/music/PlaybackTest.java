/*
 * Exercises playback through the real screens and broadcasts: tapping songs in a list, the play
 * modes at a song's end, the play screen and media keys, random play, headset plugging, volume
 * fading, the queue panel and songs that fail. setUp adds songs A, B and C of 5000 ms each in one
 * folder and scans them, so the recent-add list shows A, B, C. Every action is followed by
 * runServices so the play service handles the started intents, and state idles 1000 ms and reports
 * the current title with "+" when the underlying MediaPlayer is playing and "-" when it is not.
 */
package com.prisario.music;

import static android.view.KeyEvent.*;
import static com.prisario.music.AppHost.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.playback.MusicPlayer;
import com.prisario.music.model.playback.PlaybackController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import media.music.rmusicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private ActivityController<MainActivity> main;
	private PlaybackController pc;
	private Application app;
	private AudioManager am;
	private File b;

	@Before
	public void setUp() throws Exception {
		for (String t : new String[] { "A", "B", "C" }) {
			File f = addSong("m", t + ".mp3", new byte[] { 1 }, 5000, t, "x", "y");
			// b keeps song B's file for the failure tests.
			b = t.equals("B") ? f : b;
		}
		main = Robolectric.buildActivity(MainActivity.class).setup();
		scan(main);
		app = RuntimeEnvironment.getApplication();
		pc = ((MyApplication) app).playController;
		am = app.getSystemService(AudioManager.class);
	}

	private ListView open(int tile) {
		press(tile);
		return (ListView) main.get().findViewById(R.id.music_list);
	}

	private void tap(ListView list, int i) {
		idle(0);
		list.performItemClick(list.getChildAt(i), i, i);
		runServices();
	}

	private void press(int id) {
		main.get().findViewById(id).performClick();
		runServices();
	}

	private void panel(int... ids) {
		press(R.id.main_bar_queue);
		for (int id : ids) {
			ShadowDialog.getLatestDialog().findViewById(id).performClick();
			runServices();
		}
	}

	private void home(String... items) {
		main.get().onBackPressed();
		for (String t : items) {
			main.get().openMenu();
			click(ShadowPopupMenu.getLatestPopupMenu(), t);
		}
	}

	private void key(int code) {
		for (int a : new int[] { ACTION_DOWN, ACTION_UP }) {
			// Each key is sent as a press and then a release broadcast.
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(a, code)));
		}
		runServices();
	}

	private void plug(int state) {
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		runServices();
	}

	private String cur() {
		return pc.getPlayQueue().getCurrentMusic().getTitle();
	}

	private String bar(int id) {
		return ((TextView) main.get().findViewById(id)).getText().toString();
	}

	private int vol() {
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private boolean audible() throws Exception {
		// Reads MusicPlayer's private MediaPlayer by reflection, so the check covers real sound
		// and not only the controller's state.
		Field f = MusicPlayer.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return ((MediaPlayer) f.get(pc.getPlayer())).isPlaying();
	}

	private String state() throws Exception {
		// The 1000 ms wait lets song ends, fades and errors due by then take effect before the
		// state is read.
		idle(1000);
		return cur() + (audible() ? "+ " : "- ");
	}

	/** Tapping a song plays and highlights it; at its end the next follows the play mode; each played song is recorded. */
	@Test
	public void tapPlaysAndEndFollowsMode() throws Exception {
		ListView list = open(R.id.main_info_recent_add);
		tap(list, 2);
		assertEquals("C", bar(R.id.main_bar_title));
		assertTrue(audible());
		int sel = app.getResources().getColor(R.color.music_list_item_selected);
		// The playing row gets the selected background colour and the other rows do not.
		assertEquals(sel, ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
		assertNotEquals(sel, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
		home();
		list = open(R.id.main_info_recent_add);
		idle(0);
		assertEquals(sel, ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
		// 5100 ms passes C's 5000 ms length, and playback wraps around to A, the first song of the
		// queue.
		idle(5100);
		assertEquals("A", bar(R.id.main_bar_title));
		// One press of the mode button, then closing the panel: after A ends, the next song is no
		// longer A.
		panel(R.id.current_list_mode, R.id.current_list_close);
		idle(5100);
		assertNotEquals("A", cur());
		String s = state();
		panel(R.id.current_list_mode, R.id.current_list_close);
		idle(5100);
		// After the second press the same song is current and playing after another full length.
		assertEquals(s, state());
		panel(R.id.current_list_mode, R.id.current_list_close);
		// After the third press, B plays on into C after 4100 plus 1000 ms, and once C ends
		// playback stops instead of wrapping.
		tap(list, 1);
		idle(4100);
		assertEquals("C+ ", state());
		idle(5100);
		assertEquals("C- ", state());
		assertEquals("Play", bar(R.id.main_bar_play));
		// Recent play counts distinct songs, here A, B and C.
		assertEquals(3, MusicManager.getInstance().getMusicCount(-2));
	}

	/** Next, previous, pause and resume from the play screen and from media keys (key-up ignored). */
	@Test
	public void playScreenAndMediaKeys() throws Exception {
		tap(open(R.id.main_info_recent_add), 0);
		press(R.id.main_bar_title);
		String s = "";
		for (int id : new int[] { R.id.play_control_next, R.id.play_control_previous, R.id.play_control_play, R.id.play_control_play }) {
			press(id);
			s += state();
		}
		for (int k : new int[] { KEYCODE_MEDIA_NEXT, KEYCODE_MEDIA_PREVIOUS, KEYCODE_MEDIA_PLAY_PAUSE, KEYCODE_MEDIA_PLAY_PAUSE,
				KEYCODE_MEDIA_PAUSE, KEYCODE_MEDIA_PLAY }) {
			key(k);
			s += state();
		}
		// Trace: next B, previous A, play pauses A, play resumes A; then the keys give B, A, A
		// paused, A playing, A paused, A playing. One step per key shows that the release is
		// ignored.
		assertEquals("B+ A+ A- A+ B+ A+ A- A+ A- A+ ", s);
	}

	/** "Random" in a song list plays another song of that list's set (recent play: the two played). */
	@Test
	public void randomPlaysSongOfSet() throws Exception {
		ListView list = open(R.id.main_info_recent_add);
		tap(list, 2);
		// Tapping C then A leaves recent play as A then C, so row 1 holds C.
		tap(list, 0);
		home();
		list = open(R.id.main_info_recent_play);
		assertEquals(2, list.getCount());
		String other = ((Music) list.getItemAtPosition(1)).getTitle();
		// With A playing, random in this two-song set must play C, the other song.
		press(R.id.local_mode_layout);
		assertEquals(other + "+ ", state());
	}

	/** Headset unplug pauses only with "Pause on unplug"; plug resumes only with "Resume on plug". */
	@Test
	public void headsetFollowsSettings() throws Exception {
		tap(open(R.id.main_info_recent_add), 0);
		// By default unplugging pauses (A-) and plugging does not resume (A-); after both menu
		// toggles plugging resumes (A+) and unplugging no longer pauses (A+).
		plug(0);
		String s = state();
		plug(1);
		s += state();
		home("Resume on plug", "Pause on unplug");
		plug(1);
		s += state();
		plug(0);
		assertEquals("A- A- A+ A+ ", s + state());
	}

	/** Fade on: the volume ramps up from 0 on play and down to 0 before the pause; fade off: it stays. */
	@Test
	public void fadeRampsVolume() throws Exception {
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		tap(open(R.id.main_info_recent_add), 0);
		// Playback starts with the volume near 0 and is back at 10 within 800 ms.
		assertTrue(vol() < 2);
		idle(800);
		assertEquals(10, vol());
		press(R.id.main_bar_play);
		// At 720 ms into the pause fade the volume is 0 while sound still plays; by 800 ms
		// playback is paused and the volume is back at 10.
		idle(720);
		assertEquals(0, vol());
		assertTrue(audible());
		idle(80);
		assertEquals(10, vol());
		assertFalse(audible());
		home("Fade");
		press(R.id.main_bar_play);
		// With fade switched off, play and pause act at once and the volume stays at 10.
		assertTrue(audible() && vol() == 10);
		press(R.id.main_bar_play);
		assertFalse(audible() || vol() != 10);
	}

	/** The queue panel removes a song (the playing one hands over to the next) and clears the queue. */
	@Test
	public void queuePanelRemovesAndClears() throws Exception {
		tap(open(R.id.main_info_recent_add), 0);
		press(R.id.main_bar_queue);
		ListView q = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.current_list_listview);
		// Removing row 1 drops B; removing row 0 drops the playing A, so C takes over and is the
		// only song left.
		for (int i : new int[] { 1, 0 }) {
			idle(0);
			q.getChildAt(i).findViewById(R.id.current_list_remove).performClick();
			runServices();
		}
		assertEquals(1, q.getCount());
		assertEquals("C+ ", state());
		panel(R.id.current_list_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		runServices();
		idle(1000);
		assertFalse(audible());
		assertTrue(pc.getPlayQueue().getQueue().isEmpty());
		// An empty queue shows this default title in the play bar.
		assertEquals("Music Player", bar(R.id.main_bar_title));
	}

	/** A song that fails to load, tapped while stopped and while another plays, is reported and stops; one Play goes on with the next song. */
	@Test
	public void loadFailureReportedThenPlayGoesOn() throws Exception {
		// Loading B now throws, while A and C stay playable.
		ShadowMediaPlayer.addException(DataSource.toDataSource(b.getPath()), new IOException());
		ListView list = open(R.id.main_info_recent_add);
		for (int i = 1; i <= 2; i++) {
			tap(list, 1);
			assertEquals("Cannot play B", ShadowToast.getTextOfLatestToast());
			// One toast per failure: the first tap happens while stopped, the second while C plays
			// from the first round.
			assertEquals(i, ShadowToast.shownToastCount());
			assertEquals("B- ", state());
			assertEquals("Play", bar(R.id.main_bar_play));
			press(R.id.main_bar_play);
			assertEquals("C+ ", state());
		}
		// Only C counts as played; the failed B is never recorded.
		assertEquals(1, MusicManager.getInstance().getMusicCount(-2));
	}

	/** A song that fails while it plays hands over to the next one, which sounds. */
	@Test
	public void playErrorGoesOnWithNext() throws Exception {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
		// A reports a server-died error 1000 ms into playback, after which B plays.
		info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(b.getParent(), "A.mp3").getPath()), info);
		tap(open(R.id.main_info_recent_add), 0);
		idle(1000);
		assertEquals("B+ ", state());
		assertEquals("B", bar(R.id.main_bar_title));
	}
}
