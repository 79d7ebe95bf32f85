/*
 * Drives the app's dialogs through the real screens: creating, renaming and deleting playlists,
 * adding a set's songs to a playlist, deleting and editing songs from row menus, clearing the play
 * queue, and the app-wall tile. setUp stores two tagged songs in folder a and one untagged song in
 * folder b, then scans them. The helpers look fragments up by class across nested fragment
 * managers, tap views or list rows and then deliver any started services, and join the visible
 * rows' titles into strings such as "P1,P2," for comparison.
 */
package com.prisario.music;

import static com.prisario.music.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.*;
import android.widget.*;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.local.*;
import com.prisario.music.dialog.*;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.model.playback.PlaybackController;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import media.music.rmusicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private ActivityController<MainActivity> main;
	private MainActivity a;
	private File s1;

	@Before
	public void setUp() throws Exception {
		// s1 is kept so the test can check that deleting a song removes its file.
		s1 = addSong("a", "s1.mp3", new byte[9], 5000, "Alpha", "Ann", "Alb");
		addSong("a", "s2.mp3", new byte[9], 5000, "Beta", "Ann", "Alb");
		addSong("b", "s3.mp3", new byte[9], 5000, null, null, null);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		a = main.get();
		scan(main);
	}

	private <T> T find(Class<T> c) {
		idle(0);
		return find(a.getSupportFragmentManager(), c);
	}

	/**
	 * Searches depth-first in list order, skipping null and unattached fragments; a fragment that
	 * does not match has its child manager searched, and the first match wins, or null when none
	 * is found.
	 */
	private static <T> T find(FragmentManager fm, Class<T> c) {
		if (fm.getFragments() != null) {
			for (Fragment f : fm.getFragments()) {
				T t = f == null || !f.isAdded() ? null : c.isInstance(f) ? c.cast(f) : find(f.getChildFragmentManager(), c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private View v(Class<?> c, int id) {
		return ((Fragment) find(c)).getView().findViewById(id);
	}

	private static String txt(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String txt(int id) {
		// findViewById on a view also matches the view itself, so this reads the text of the view
		// found by id in the activity.
		return txt(a.findViewById(id), id);
	}

	private static void tap(View v) {
		v.performClick();
		runServices();
	}

	private void tap(int id) {
		tap(a.findViewById(id));
	}

	/**
	 * Only rows that are laid out count, each title followed by a comma, so two playlists give
	 * "P1,P2,".
	 */
	private String rows(Class<?> c, int id, int title) {
		ListView l = (ListView) v(c, id);
		String s = "";
		for (int i = 0; i < l.getChildCount(); i++) {
			s += txt(l.getChildAt(i), title) + ",";
		}
		return s;
	}

	private void item(Class<?> c, int id, int i) {
		ListView l = (ListView) v(c, id);
		// Position and id are both passed as i, so rows count from 0 from the top.
		l.performItemClick(l.getChildAt(i), i, i);
		runServices();
	}

	private void menu(Class<?> c, int id, int i) {
		tap(((ListView) v(c, id)).getChildAt(i).findViewById(R.id.music_item_menu));
	}

	private void pick(Class<?> c, int i) {
		item(c, R.id.dialog_list, i);
	}

	private void button(Class<?> c, int id) {
		tap(v(c, id));
	}

	private void edit(Class<?> c, int id, String s) {
		((EditText) v(c, id)).setText(s);
	}

	private void name(String s) {
		edit(PlaylistEditDialog.class, R.id.dialog_edit, s);
		button(PlaylistEditDialog.class, R.id.dialog_button_ok);
	}

	private PlaybackController controller() {
		return ((MyApplication) a.getApplication()).playController;
	}

	private PlayQueue queue() {
		return controller().getPlayQueue();
	}

	private void back() {
		a.onBackPressed();
		idle(0);
	}

	/** Playlists created from home and the playlist screen, renamed and deleted from a row menu. */
	@Test
	public void playlists() {
		View slot = ((ViewGroup) a.findViewById(R.id.main_info_playlist_container)).getChildAt(0);
		tap(slot);
		// A blank name is rejected with a toast and the dialog stays open, so the next name goes
		// into the same dialog.
		name(" ");
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		name("P1");
		assertNull(find(PlaylistEditDialog.class));
		assertEquals("P1", txt(slot, R.id.main_item_name));
		assertEquals("1", text(a, R.id.main_info_playlist, R.id.main_info_playlist_count));
		tap(R.id.main_info_playlist);
		// On the playlist screen the view with this id opens the name dialog for a new playlist.
		tap(R.id.main_info_search);
		name("P2");
		int lv = R.id.main_fragment_playlist_listview;
		assertEquals("P1,P2,", rows(PlaylistFragment.class, lv, R.id.music_item_title));
		menu(PlaylistFragment.class, lv, 0);
		// Option 0 of the row menu opens the edit dialog filled with the current name; option 1
		// deletes the playlist without asking.
		pick(PlaylistMenuDialog.class, 0);
		assertEquals("P1", txt(v(PlaylistEditDialog.class, R.id.dialog_edit), R.id.dialog_edit));
		name("Q");
		assertEquals("Q,P2,", rows(PlaylistFragment.class, lv, R.id.music_item_title));
		menu(PlaylistFragment.class, lv, 1);
		pick(PlaylistMenuDialog.class, 1);
		assertEquals("Q,", rows(PlaylistFragment.class, lv, R.id.music_item_title));
	}

	/** Artist row menu and album detail add a set's songs; a playing target reloads. */
	@Test
	public void addSet() {
		tap(R.id.main_info_local);
		// Row 0 is Ann, who has both tagged songs; option 0 of the add dialog adds them to
		// Favourites, as the tile's count of 2 then shows.
		menu(ArtistFragment.class, R.id.music_list, 0);
		pick(AddMusicDialog.class, 0);
		assertEquals("Added", ShadowToast.getTextOfLatestToast());
		back();
		assertEquals("2 songs", text(a, R.id.main_info_favourite, R.id.main_item_extra));
		tap(R.id.main_info_favourite);
		// Playing from Favourites makes it the set that is playing, which the second add must
		// reload.
		item(SongListFragment.class, R.id.music_list, 0);
		back();
		tap(R.id.main_info_folder);
		// Folders are listed by name, so row 1 is folder b; adding its one song to the playing
		// Favourites brings the queue from 2 to 3.
		item(ArtistFragment.class, R.id.music_list, 1);
		tap(R.id.musicset_add);
		pick(AddMusicDialog.class, 0);
		assertEquals(3, queue().getQueue().size());
		back();
		back();
		assertEquals("3 songs", text(a, R.id.main_info_favourite, R.id.main_item_extra));
	}

	/** ConfirmDialog mode 1: song menus delete (playing set: next plays; other: reload) and edit. */
	@Test
	public void songMenus() {
		tap(R.id.main_info_local);
		// Rows sort as Alpha, Beta, s3, so Beta plays and is then deleted through option 1 and the
		// confirm dialog.
		item(SongListFragment.class, R.id.music_list, 1);
		menu(SongListFragment.class, R.id.music_list, 1);
		pick(MusicOptionsDialog.class, 1);
		button(ConfirmDialog.class, R.id.dialog_button_ok);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("Alpha,s3,", rows(SongListFragment.class, R.id.music_list, R.id.music_item_title));
		// Deleting the playing song moves playback on to the next song of the queue, s3.
		assertEquals("s3", queue().getCurrentMusic().getTitle());
		assertTrue(controller().getPlayer().isPlaying());
		back();
		tap(R.id.main_info_folder);
		item(ArtistFragment.class, R.id.music_list, 0);
		// The first pass cancels and the file must survive; the second confirms and deletes Alpha,
		// the only song left in folder a.
		for (int id : new int[] { R.id.dialog_button_cancel, R.id.dialog_button_ok }) {
			assertTrue(s1.exists());
			menu(AlbumDetailFragment.class, R.id.music_list, 0);
			pick(MusicOptionsDialog.class, 1);
			button(ConfirmDialog.class, id);
		}
		assertFalse(s1.exists());
		// The open folder detail updates its count at once, and Alpha leaves the queue as well.
		assertEquals("0 songs", txt(R.id.musicset_count));
		assertEquals("[s3]", queue().getQueue().toString());
		back();
		back();
		tap(R.id.main_info_search);
		menu(SearchFragment.class, R.id.main_search_list, 0);
		pick(MusicOptionsDialog.class, 0);
		// A blank field makes the edit dialog show a toast and stay open.
		edit(MusicEditDialog.class, R.id.music_edit_album, " ");
		button(MusicEditDialog.class, R.id.dialog_button_ok);
		assertEquals("Fields must not be empty", ShadowToast.getTextOfLatestToast());
		edit(MusicEditDialog.class, R.id.music_edit_album, "Al");
		edit(MusicEditDialog.class, R.id.music_edit_name, "Zed");
		button(MusicEditDialog.class, R.id.dialog_button_ok);
		assertNull(find(MusicEditDialog.class));
		assertEquals("Zed,", rows(SearchFragment.class, R.id.main_search_list, R.id.music_item_title));
		// s3 is playing, so renaming it also updates the play bar's title.
		assertEquals("Zed", txt(R.id.main_bar_title));
	}

	/** ConfirmDialog mode 3: queue panel removes a row, clears after asking. */
	@Test
	public void queuePanel() {
		tap(R.id.main_info_local);
		item(SongListFragment.class, R.id.music_list, 0);
		tap(R.id.main_bar_queue);
		int lv = R.id.current_list_listview;
		// Playing Alpha queued Alpha, Beta and s3; removing row 1 drops Beta and renumbers the
		// rest.
		tap(((ListView) v(CurrentListFragment.class, lv)).getChildAt(1).findViewById(R.id.current_list_remove));
		assertEquals("1. Alpha,2. s3,", rows(CurrentListFragment.class, lv, R.id.current_list_music_title));
		button(CurrentListFragment.class, R.id.current_list_delete);
		// Cancel leaves the queue as it was; only OK clears it, stops playback and closes the
		// panel.
		button(ConfirmDialog.class, R.id.dialog_button_cancel);
		assertEquals(2, queue().getQueue().size());
		button(CurrentListFragment.class, R.id.current_list_delete);
		button(ConfirmDialog.class, R.id.dialog_button_ok);
		assertTrue(queue().getQueue().isEmpty());
		assertFalse(controller().getPlayer().isPlaying());
		assertNull(find(CurrentListFragment.class));
	}

	/** App-wall tile shows 0 and the stand-in's message, takes broadcast text until home is gone. */
	@Test
	public void appWall() {
		assertEquals("0", text(a, R.id.main_info_appwall, R.id.main_item_extra));
		tap(R.id.main_info_appwall);
		assertEquals("This app wall stand-in serves no apps", ShadowToast.getTextOfLatestToast());
		// A broadcast with this action and a "text" extra replaces the text shown in the tile.
		Intent intent = new Intent("com.prisario.appwall.ACTION_APP_WALL_TEXT").putExtra("text", "7 apps");
		a.sendBroadcast(intent);
		idle(0);
		assertEquals("7 apps", text(a, R.id.main_info_appwall, R.id.main_item_extra));
		main.pause().stop().destroy();
		// Destroying the main screen must unregister its receiver, so no receiver remains for this
		// action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent).isEmpty());
	}
}
