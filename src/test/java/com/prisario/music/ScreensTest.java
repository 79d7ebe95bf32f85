/*
 * Drives MainActivity end to end under Robolectric. setUp tags two songs in Music/a with album X,
 * leaves one in Music/b untagged, builds the activity and scans. Each test taps views, reads rows
 * as comma-joined titles and reads popup menus, then checks the screen, the app's playController
 * or MusicManager. Helpers find the fragment in main_fragment_container and ViewPager pages by the
 * "android:switcher:<pager>:<position>" tag that FragmentPagerAdapter gives them. Tests depend on
 * helper order: play() leaves the home screen with the first local song playing, which the
 * play-screen and queue tests build on.
 */
package com.prisario.music;

import static com.prisario.music.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.mobeta.android.dslv.DragSortListView;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.*;
import com.prisario.music.activity.local.*;
import com.prisario.music.entity.*;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.view.CircleIndicator;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import media.music.rmusicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The controller is kept so tests can pause, resume and recreate the activity later.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Reassigned after main.recreate(), because the old instance no longer shows the screen.
	 */
	private MainActivity a;
	/**
	 * Kept so playScreen can write one.lrc in the same folder as this song.
	 */
	private File one;
	private MusicManager db;

	@Before
	public void setUp() throws Exception {
		one = addSong("Music/a", "one.mp3", new byte[1], 60000, "Alpha", "Zed", "X");
		addSong("Music/a", "two.mp3", new byte[1], 60000, "beta", "Yan", "X");
		addSong("Music/b", "three.mp3", new byte[1], 60000, null, null, null);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		scan(main);
		a = main.get();
		db = MusicManager.getInstance();
	}

	private Fragment top() {
		idle(0);
		return a.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	private <T extends View> T v(int id) {
		idle(0);
		return (T) a.findViewById(id);
	}

	private void tap(int id) {
		tap(v(id));
	}

	private static void tap(View v) {
		v.performClick();
		runServices();
	}

	private String str(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	/**
	 * Works only for pages that FragmentPagerAdapter has already created; a page not yet built
	 * gives null.
	 */
	private static Fragment page(Fragment f, int pager, int i) {
		return f.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i);
	}

	private static ListView list(Fragment f, int id) {
		idle(0);
		return (ListView) f.getView().findViewById(id);
	}

	/**
	 * Reads only the attached child rows, so the result lists what is on screen, e.g.
	 * "Alpha,beta," with a trailing comma.
	 */
	private static String names(ListView lv) {
		idle(0);
		String s = "";
		for (int i = 0; i < lv.getChildCount(); i++) {
			s += ((TextView) lv.getChildAt(i).findViewById(R.id.music_item_title)).getText() + ",";
		}
		return s;
	}

	/**
	 * With a title, clicks that item on the most recent popup before returning it; with null, just
	 * returns it for inspection.
	 */
	private static PopupMenu menu(String choose) {
		PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
		if (choose != null) {
			click(m, choose);
		}
		return m;
	}

	/**
	 * Pause and resume let the home screen pick up playlists made directly through db. A hidden
	 * slot reads "-"; a visible one reads its name, so the create tile shows as an empty entry.
	 */
	private String slots() {
		main.pause().resume();
		ViewGroup g = v(R.id.main_info_playlist_container);
		String s = "";
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			s += c.getVisibility() != View.VISIBLE ? "-," : ((TextView) c.findViewById(R.id.main_item_name)).getText() + ",";
		}
		return s;
	}

	private Fragment localPage(int i) {
		// Opening the local screen first lets the pager exist before the page is chosen by index.
		tap(R.id.main_info_local);
		((ViewPager) v(R.id.pager)).setCurrentItem(i);
		return page(top(), R.id.pager, i);
	}

	private static void row(ListView lv, int i) {
		lv.performItemClick(lv.getChildAt(i), i, i);
		runServices();
	}

	private MyApplication app() {
		return (MyApplication) a.getApplication();
	}

	/** Home counts; playlist slots then the create tile, none when full; menu toggles as saved. */
	@Test
	public void home() {
		assertEquals("3 songs", text(a, R.id.main_info_local, R.id.main_item_extra));
		assertEquals("2 folders", text(a, R.id.main_info_folder, R.id.main_item_extra));
		assertEquals("3 songs", text(a, R.id.main_info_recent_add, R.id.main_item_extra));
		db.createPlaylist("P");
		db.createPlaylist("Q");
		// With two playlists, a visible slot with an empty name (the create tile) follows them,
		// and the fourth slot is hidden.
		assertEquals("P,Q,,-,", slots());
		db.createPlaylist("R");
		db.createPlaylist("S");
		// With four playlists every slot holds a name and no create tile is left.
		assertEquals("P,Q,R,S,", slots());
		assertEquals("4", str(R.id.main_info_playlist_count));
		tap(R.id.main_info_menu);
		// Clicks Fade and keeps the menu to read the other items' checked states.
		PopupMenu p = menu("Fade");
		assertEquals("Scan music", p.getMenu().getItem(0).getTitle());
		assertTrue(menuItem(p, "Pause on unplug").isChecked());
		assertFalse(menuItem(p, "Resume on plug").isChecked());
		tap(R.id.main_info_menu);
		// Reopening shows Fade unchecked, so the earlier click toggled the saved value.
		assertFalse(menuItem(menu(null), "Fade").isChecked());
	}

	/** Local tabs switch by tap and swipe, Back returns home; the folder list. */
	@Test
	public void localAndFolders() {
		localPage(0);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) v(R.id.tabs)).getChildAt(0);
		tap(tabs.getChildAt(1));
		// The artist tab sorts by name, and the untagged song shows as "unknown" first.
		assertEquals("unknown,Yan,Zed,", names(list(page(top(), R.id.pager, 1), R.id.music_list)));
		((ViewPager) v(R.id.pager)).setCurrentItem(2);
		// The selected tab text is blue after the swipe, and the previous tab goes back to grey.
		assertEquals(0xFF1565C0, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
		assertEquals(0xFF616161, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
		tap(R.id.local_back);
		assertTrue(top() instanceof MainFragment);
		tap(R.id.main_info_folder);
		assertEquals("Folders", str(R.id.main_info_title));
		assertEquals(2, list(top(), R.id.music_list).getChildCount());
	}

	/** Album detail: count, a sort that reorders and stays chosen, random play. */
	@Test
	public void albumDetail() {
		// Row 1 of the album tab is album X, which holds the two tagged songs.
		row(list(localPage(2), R.id.music_list), 1);
		assertEquals("X", str(R.id.musicset_name));
		assertEquals("2 songs", str(R.id.musicset_count));
		assertEquals("Alpha,beta,", names(list(top(), R.id.music_list)));
		tap(R.id.musicset_sort);
		menu("By artist");
		// Sorted by artist, Yan comes before Zed, so beta moves ahead of Alpha.
		assertEquals("beta,Alpha,", names(list(top(), R.id.music_list)));
		tap(R.id.musicset_sort);
		// The sort menu reopens with the chosen order still checked.
		assertTrue(menuItem(menu(null), "By artist").isChecked());
		tap(R.id.musicset_mode);
		// The mode button loads the album as the play queue and starts playing.
		assertEquals("X", app().playController.getPlayQueue().getMusicSet().getName());
		assertTrue(app().playController.getPlayer().isPlaying());
	}

	/** Search by title or artist in any case, empty shows all, Back in the box closes. */
	@Test
	public void search() {
		tap(R.id.main_info_search);
		TextView box = v(R.id.main_search_edittext);
		ListView lv = list(top(), R.id.main_search_list);
		box.setText("ALP");
		assertEquals("Alpha,", names(lv));
		// A lowercase query matches beta through its artist Yan, not only titles.
		box.setText("yan");
		assertEquals("beta,", names(lv));
		box.setText("");
		assertEquals("Alpha,beta,three,", names(lv));
		// Back is sent before the IME, as it would be while the search box has focus.
		box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(top() instanceof MainFragment);
	}

	/** Add-to-list fixes songs in the set; OK adds the checked ones to the set's list. */
	@Test
	public void addToList() throws Exception {
		MusicSet p = db.createPlaylist("P");
		// MusicSet(-1) lists every song; the first one, Alpha, is put in P ahead of time.
		db.addMusicToSet(new ArrayList<>(db.getMusicList(new MusicSet(-1)).subList(0, 1)), p);
		slots();
		tap(((ViewGroup) v(R.id.main_info_playlist_container)).getChildAt(0));
		// On the playlist screen this same id opens the add-to-list screen.
		tap(R.id.main_info_search);
		ListView lv = list(top(), R.id.add_tolist_list);
		assertEquals("Alpha,beta,three,", names(lv));
		// Alpha is already in P, so its row's checkbox is disabled.
		assertFalse(lv.getChildAt(0).findViewById(R.id.music_item_checkbox).isEnabled());
		lv.getChildAt(2).findViewById(R.id.music_item_checkbox).performClick();
		tap(R.id.add_tolist_ok);
		// Polls for up to 500 × 20 ms, about 10 s, until the playlist screen is back on top.
		for (int i = 0; i < 500 && !(top() instanceof SongListFragment); i++) {
			Thread.sleep(20);
		}
		assertEquals("Alpha,three,", names(list(top(), R.id.music_list)));
	}

	private void play() {
		// Plays the first row of the songs tab, then Back returns home, where the bar shows it.
		row(list(localPage(0), R.id.music_list), 0);
		a.onBackPressed();
	}

	private String pages() {
		Fragment f = top();
		// Joins the page-0 title and the trimmed page-1 lyric text, e.g. "Alpha|Hello sun".
		return ((TextView) page(f, R.id.music_play_pager, 0).getView().findViewById(R.id.play_control_title)).getText() + "|"
				+ ((TextView) page(f, R.id.music_play_pager, 1).getView().findViewById(R.id.lyric_text)).getText().toString().trim();
	}

	/** Bar opens the play screen (both pages after reopening): seek, lyrics, indicator, recreation. */
	@Test
	public void playScreen() throws Exception {
		// The file has an [ar:] tag line and one timed line; only the timed text is expected on
		// the lyric page.
		Files.write(new File(one.getParent(), "one.lrc").toPath(), "[ar:Zed]\n[00:01.00]Hello sun\n".getBytes());
		play();
		assertEquals("Alpha", str(R.id.main_bar_title));
		tap(R.id.main_bar_title);
		// Opening, going back and opening again checks that both pages are still there on
		// reopening.
		a.onBackPressed();
		tap(R.id.main_bar_title);
		assertEquals("Alpha|Hello sun", pages());
		SeekBar bar = v(R.id.play_control_seek);
		// The seek range equals the 60000 ms duration given in setUp.
		assertEquals(60000, bar.getMax());
		bar.setProgress(30000);
		// The seek runs from onStopTrackingTouch, which setProgress does not call, so the listener
		// is called directly.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		runServices();
		// Allows 100 ms of drift from the 30000 ms target.
		assertEquals(30000, app().playController.getPlayer().getPosition(), 100);
		((ViewPager) v(R.id.music_play_pager)).setCurrentItem(1);
		assertEquals(1, ((CircleIndicator) v(R.id.music_play_pager_indicator)).getCurrentIndex());
		main.recreate();
		a = main.get();
		// After recreation the play screen is back on the lyric page it showed before.
		assertEquals(1, ((ViewPager) v(R.id.music_play_pager)).getCurrentItem());
	}

	/** Queue panel: playing song marked, mode switch, Close. */
	@Test
	public void queuePanel() {
		play();
		tap(R.id.main_bar_queue);
		View v = null;
		// Keeps the last queue listener that is a BasePanelFragment, which is the open queue
		// panel.
		for (MusicQueueListener l : app().queueListeners) {
			v = l instanceof BasePanelFragment ? ((Fragment) l).getView() : v;
		}
		ListView lv = (ListView) v.findViewById(R.id.current_list_listview);
		idle(0);
		// The playing first row is blue and the others are dark grey.
		assertEquals(0xff3da6f9, ((TextView) lv.getChildAt(0).findViewById(R.id.current_list_music_title)).getCurrentTextColor());
		assertEquals(0xff3d3d3d, ((TextView) lv.getChildAt(1).findViewById(R.id.current_list_music_title)).getCurrentTextColor());
		TextView title = (TextView) v.findViewById(R.id.current_list_title);
		assertEquals("List cycle (3 songs)", title.getText().toString());
		ImageView mode = (ImageView) v.findViewById(R.id.current_list_mode);
		// One tap moves the mode from list cycle to random and changes both title and icon.
		tap(mode);
		assertEquals("Random (3 songs)", title.getText().toString());
		assertEquals(R.drawable.mode_random, shadowOf(mode.getDrawable()).getCreatedFromResId());
		tap(v.findViewById(R.id.current_list_close));
		// Close removes the panel view from the window.
		assertFalse(v.isAttachedToWindow());
	}

	/** Dragging A of A, B, C to the end shows and saves B, C, A. */
	@Test
	public void playlistDrag() {
		for (String n : new String[] { "A", "B", "C" }) {
			db.createPlaylist(n);
		}
		tap(R.id.main_info_playlist);
		DragSortListView lv = (DragSortListView) list(top(), R.id.main_fragment_playlist_listview);
		// Moving index 0 to 2 turns A, B, C into B, C, A.
		lv.moveItem(0, 2);
		assertEquals("B,C,A,", names(lv));
		a.onBackPressed();
		// Leaving and reopening the list shows the new order was saved, not only shown.
		tap(R.id.main_info_playlist);
		assertEquals("B,C,A,", names(list(top(), R.id.main_fragment_playlist_listview)));
	}
}
