/*
 * Checks the music library end to end: scanning files into the database, the set lists and counts
 * home shows, cancelling a scan with back, editing and deleting songs from open lists, and direct
 * MusicManager queries for sets, playlists, sort orders, play records and deletion. The set ids
 * the tests pass to MusicSet show the mapping they rely on: -1 all songs, -2 recent play, -3
 * recent add, -4 artist, -5 album, -6 folder, 1 Favourites, higher ids playlists. Each UI test
 * adds songs with addSong before start builds the main screen, and helpers read a list's rows as
 * "title second;" strings.
 */
package com.prisario.music;

import static com.prisario.music.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.dialog.ConfirmDialog;
import com.prisario.music.dialog.MusicEditDialog;
import com.prisario.music.dialog.MusicOptionsDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.PlayerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.music.rmusicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * One byte of file data is enough, since playback and tags come from the shadows.
	 */
	private static final byte[] B = { 1 };

	private ActivityController<MainActivity> main;

	private MainActivity a;

	private Thread scanThread;

	private static MusicManager mm() {
		return MusicManager.getInstance();
	}

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		a = main.get();
	}

	private void tap(int id) {
		a.findViewById(id).performClick();
		runServices();
	}

	private Fragment shown() {
		return a.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	private Fragment page(int i) {
		// The name a FragmentPagerAdapter gives its page fragments, built from the pager's id and
		// the page position.
		return shown().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	/**
	 * Does not search nested managers, and returns the last match in the list, or null when there
	 * is none.
	 */
	private static <T> T find(FragmentManager fm, Class<T> c) {
		idle(0);
		T found = null;
		for (Fragment f : fm.getFragments()) {
			found = c.isInstance(f) ? c.cast(f) : found;
		}
		return found;
	}

	private static View v(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	private static ListView list(Fragment f) {
		idle(0);
		View l = v(f, R.id.music_list);
		// Song screens use music_list; the search screen has main_search_list instead.
		return (ListView) (l != null ? l : v(f, R.id.main_search_list));
	}

	/**
	 * second is the id of the other text field in each row, trimmed, so a row reads as "Sun Ann;".
	 */
	private static String rows(Fragment f, int second) {
		ListView l = list(f);
		String s = "";
		for (int i = 0; i < l.getChildCount(); i++) {
			s += ((TextView) l.getChildAt(i).findViewById(R.id.music_item_title)).getText() + " "
					+ ((TextView) l.getChildAt(i).findViewById(second)).getText().toString().trim() + ";";
		}
		return s;
	}

	private static void option(FragmentManager fm, int i) {
		ListView l = (ListView) v(find(fm, MusicOptionsDialog.class), R.id.dialog_list);
		l.performItemClick(l.getChildAt(i), i, i);
	}

	/**
	 * The count of 0 only fills the constructor; the query uses the set's id and name.
	 */
	private static String titles(int setId, String name) {
		return mm().getMusicList(new MusicSet(setId, name, 0)).toString();
	}

	/**
	 * Joins id, name and count with no separator, so artist Amy with two songs reads "-4Amy2 ".
	 */
	private static String sets(List<MusicSet> l) {
		String s = "";
		for (MusicSet m : l) {
			s += m.getId() + m.getName() + m.getMusicCount() + " ";
		}
		return s;
	}

	/** A scan fills home's counts, the artists tab, the folder list and recent play; a rescan keeps ids. */
	@Test
	public void scanFillsLibrary() throws Exception {
		addSong("A", "one.mp3", B, 9000, "Sun", "Ann", "X");
		File two = addSong("A", "two.mp3", B, 9000, null, null, null);
		addSong("B", "three.mp3", B, 9000, "Moon", "Bob", "Y");
		addSong("B", "four.ogg", B, 9000, null, null, null);
		start();
		scan(main);
		assertEquals("4 songs", text(a, R.id.main_info_local, R.id.main_item_extra));
		assertEquals("2 folders", text(a, R.id.main_info_folder, R.id.main_item_extra));
		assertEquals("4 songs", text(a, R.id.main_info_recent_add, R.id.main_item_extra));
		tap(R.id.main_info_local);
		// Untagged songs are grouped under the artist "unknown".
		assertEquals("Ann 1 songs;Bob 1 songs;unknown 2 songs;", rows(page(1), R.id.music_item_extra));
		ListView songs = list(page(0));
		// Playing one song and going back makes recent play count exactly that song.
		songs.performItemClick(songs.getChildAt(1), 1, 1);
		runServices();
		a.onBackPressed();
		idle(0);
		assertEquals("1 songs", text(a, R.id.main_info_recent_play, R.id.main_item_extra));
		tap(R.id.main_info_recent_play);
		assertEquals("Moon Bob;", rows(shown(), R.id.music_item_extra));
		a.onBackPressed();
		tap(R.id.main_info_folder);
		assertEquals("A 2 songs;B 2 songs;", rows(shown(), R.id.music_item_title_des));
		a.onBackPressed();
		idle(0);
		// Before the rescan two.mp3 has no tag and sorts second in folder A after Sun; after it
		// gets the title Rain it sorts first.
		int id = mm().getMusicList(new MusicSet(-6, two.getParent(), 0)).get(1).getId();
		ShadowMediaMetadataRetriever.addMetadata(two.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Rain");
		scan(main);
		Music m = mm().getMusicList(new MusicSet(-6, two.getParent(), 0)).get(0);
		// The same id and a total still of 4 show that a rescan updates the existing row instead
		// of adding a new one.
		assertEquals(id + " Rain 4", m.getId() + " " + m.getTitle() + " " + mm().getMusicCount(-1));
	}

	private ScanMusicActivity scanWithBack(SQLiteDatabase db) throws Exception {
		// Holding a write transaction on the test thread blocks the scan thread's database writes,
		// so back arrives in the middle of a scan.
		db.beginTransaction();
		a.openMenu();
		click(ShadowPopupMenu.getLatestPopupMenu(), "Scan music");
		main.pause();
		ScanMusicActivity s = Robolectric.buildActivity(ScanMusicActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// The scan thread is found as the running thread whose class is nested in
		// ScanMusicActivity.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			scanThread = t.getClass().getEnclosingClass() == ScanMusicActivity.class ? t : scanThread;
		}
		// Spins until the scan thread has ended or sits in a timed wait, the state it takes while
		// held up on the database.
		while (scanThread.isAlive() && scanThread.getState() != Thread.State.TIMED_WAITING) {
			Thread.yield();
		}
		s.onBackPressed();
		View d = v(find(s.getSupportFragmentManager(), ConfirmDialog.class), R.id.dialog_message);
		assertEquals("Stop the scan?", ((TextView) d).getText().toString());
		return s;
	}

	private void answer(ScanMusicActivity s, SQLiteDatabase db, int button) throws Exception {
		v(find(s.getSupportFragmentManager(), ConfirmDialog.class), button).performClick();
		idle(0);
		// OK finishes the screen at once; Cancel keeps it open while the scan goes on.
		assertEquals(button == R.id.dialog_button_ok, s.isFinishing());
		// Ending the transaction releases the scan thread; with OK it stops after the write it was
		// doing, with Cancel it goes through all three files.
		db.endTransaction();
		scanThread.join();
		idle(0);
		// In both cases the scan screen finishes once its thread is done.
		assertTrue(s.isFinishing());
		main.resume();
		runServices();
	}

	/** Back during a scan asks; OK stops it keeping the songs found so far, Cancel lets it go on. */
	@Test
	public void backDuringScan() throws Exception {
		for (int i = 0; i < 3; i++) {
			addSong("big", i + ".mp3", B, 9000, null, null, null);
		}
		start();
		SQLiteDatabase db = mm().getWritableDatabase();
		answer(scanWithBack(db), db, R.id.dialog_button_ok);
		// Stopping with OK keeps the one song that was already being written when back was
		// pressed.
		assertEquals("1 songs", text(a, R.id.main_info_local, R.id.main_item_extra));
		ScanMusicActivity s = scanWithBack(db);
		answer(s, db, R.id.dialog_button_cancel);
		assertEquals("3 songs", text(a, R.id.main_info_local, R.id.main_item_extra));
		// After Cancel the scan screen's progress text reports all three songs.
		assertTrue(((TextView) s.findViewById(R.id.scan_progress)).getText().toString().startsWith("3 songs found"));
	}

	/** Editing a song's tags and deleting it show at once in the open list and in search. */
	@Test
	public void editAndDeleteShowAtOnce() throws Exception {
		addSong("A", "one.mp3", B, 9000, "Sun", "Ann", "X");
		File two = addSong("A", "two.mp3", B, 9000, "Moon", "Bob", "Y");
		start();
		scan(main);
		tap(R.id.main_info_local);
		Fragment songs = page(0);
		list(songs).getChildAt(0).findViewById(R.id.music_item_menu).performClick();
		option(songs.getChildFragmentManager(), 0);
		MusicEditDialog edit = find(songs.getChildFragmentManager(), MusicEditDialog.class);
		((EditText) v(edit, R.id.music_edit_name)).setText("Rain");
		v(edit, R.id.dialog_button_ok).performClick();
		runServices();
		// Renaming Sun to Rain moves it before Sun's old neighbour at once, without reopening the
		// list.
		assertEquals("Rain Bob;Sun Ann;", rows(songs, R.id.music_item_extra));
		a.onBackPressed();
		tap(R.id.main_info_search);
		Fragment search = shown();
		((EditText) v(search, R.id.main_search_edittext)).setText("RAIN");
		assertEquals("Rain Bob;", rows(search, R.id.music_item_extra));
		list(search).getChildAt(0).findViewById(R.id.music_item_menu).performClick();
		option(a.getSupportFragmentManager(), 1);
		v(find(a.getSupportFragmentManager(), ConfirmDialog.class), R.id.dialog_button_ok).performClick();
		runServices();
		// After the delete the search list is empty, the toast reads Deleted and the file is gone.
		assertEquals(" Deleted false", rows(search, R.id.music_item_extra) + " " + ShadowToast.getTextOfLatestToast() + " "
				+ two.exists());
		((EditText) v(search, R.id.main_search_edittext)).setText("");
		assertEquals("Sun Ann;", rows(search, R.id.music_item_extra));
	}

	/** Rule: group sets, folder count, favourite and playlists, and the three sort orders. */
	@Test
	public void setQueriesCountsAndSort() {
		mm().saveMusic("/s/A/a.mp3", "b", "Zed", "Al1");
		mm().saveMusic("/s/A/b.mp3", "a", "Amy", "Al2");
		mm().saveMusic("/s/B/c.mp3", "C", "Amy", "Al1");
		// Sort 0 orders by title regardless of case: a, b, C.
		assertEquals("[a, b, C]", titles(-1, null));
		PlayerSettings.getInstance().setSortIndex(1);
		// Sort 1 orders by artist: Amy's a and C come before Zed's b, with a before C.
		assertEquals("[a, C, b]", titles(-1, null));
		PlayerSettings.getInstance().setSortIndex(2);
		// Sort 2 puts the most recently added first, so C, saved last, leads.
		assertEquals("[C, a, b]", titles(-1, null));
		// Set queries keep the chosen sort, so Amy's songs come out as C, a.
		assertEquals("[C, a]", titles(-4, "Amy"));
		assertEquals("[C, b]", titles(-5, "Al1"));
		assertEquals("[a, b]", titles(-6, "/s/A"));
		// The folder count is the number of folders (/s/A and /s/B), not of songs.
		assertEquals("3 2 3", mm().getMusicCount(-1) + " " + mm().getMusicCount(-6) + " " + mm().getMusicCount(-3));
		// Each grouped list is ordered by name and carries its song count.
		assertEquals("-4Amy2 -4Zed1 -5Al12 -5Al21 -6/s/A2 -6/s/B1 ", sets(mm().getMusicSets(-4)) + sets(mm().getMusicSets(-5))
				+ sets(mm().getMusicSets(-6)));
		ArrayList<Music> all = mm().getMusicList(new MusicSet(-1));
		// createPlaylist returns the new playlist, here id 2 because Favourites holds id 1.
		mm().addMusicToSet(all, mm().createPlaylist("P"));
		mm().addMusicToSet(new ArrayList<Music>(all.subList(0, 1)), new MusicSet(1));
		// The true argument includes Favourites and false leaves it out; the call with 0 yields no
		// sets here, and Favourites holds only C, the first song under sort 2.
		assertEquals("1Favourites1 2P3 |2P3 || [C]", sets(mm().getPlaylists(true)) + "|" + sets(mm().getPlaylists(false)) + "|"
				+ sets(mm().getPlaylists(0)) + "| " + titles(1, null));
	}

	/** Rule: recent play is last played first, recent add is the last 7 days, a deleted song leaves every set and record. */
	@Test
	public void recentSetsAndDelete() {
		mm().saveMusic("/s/A/a.mp3", "a", "Amy", "Al");
		mm().saveMusic("/s/A/b.mp3", "b", "Amy", "Al");
		mm().saveMusic("/s/A/c.mp3", "c", "Amy", "Al");
		ArrayList<Music> all = mm().getMusicList(new MusicSet(-1));
		mm().addPlayRecord(all.get(0).getId(), 100);
		mm().addPlayRecord(all.get(1).getId(), 300);
		// Recent play lists the latest play first: b at 300 before a at 100.
		assertEquals("[b, a]", titles(-2, null));
		mm().addPlayRecord(all.get(0).getId(), 500);
		// Playing a again at 500 moves it to the front without a second entry.
		assertEquals("[a, b]", titles(-2, null));
		// Sets each song's added time to now minus its id less one times a fixed step, so later
		// songs look older; only the first two stay inside the recent-add window.
		mm().getWritableDatabase().execSQL("UPDATE music SET added = ? - (_id - 1) * ?",
				new Object[] { System.currentTimeMillis(), 561600000 });
		assertEquals("[a, b]", titles(-3, null));
		mm().addMusicToSet(all, new MusicSet(1));
		mm().addMusicToSet(all, mm().createPlaylist("P"));
		mm().deleteMusic(all.get(0).getId());
		// After deleting a it is gone from recent play, recent add, the artist and album sets,
		// Favourites and playlist P.
		assertEquals("[b] [b] [b, c] -5Al2 1Favourites2 2P2 ", titles(-2, null) + " " + titles(-3, null) + " "
				+ titles(-4, "Amy") + " " + sets(mm().getMusicSets(-5)) + sets(mm().getPlaylists(true)));
	}
}
