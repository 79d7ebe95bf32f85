/*
 * Builds the home screen: six coloured cards with count labels (all music, recent play, folder,
 * favourite, recent add, app wall), a playlist header and a row of playlist slots. onCreateView
 * binds the cards and keeps their count TextViews in countViews. onResume re-reads every count
 * from MusicManager and AppWallManager and queues refreshPlaylists on handler, which fills the
 * playlist slots. Clicks on cards and slots go through onClick and SetClickListener to
 * MainActivity.showFragment or to PlaylistEditDialog. The app-wall receiver registered in onCreate
 * feeds onAppWallText and is unregistered in onDestroy.
 */
package com.prisario.music.activity.local;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisario.appwall.AppWallListener;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallReceiver;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.dialog.PlaylistEditDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.ImageManager;
import com.prisario.music.util.TimeLogger;

import java.util.ArrayList;

import media.music.rmusicplayer.R;

public final class MainFragment extends BaseFragment implements OnClickListener, AppWallListener {

	/**
	 * These line up with the first five entries of viewIds; the app-wall card has no entry, so
	 * onCreateView leaves the icon and title its layout already has.
	 */
	private static final int[] iconIds = new int[] {
			R.drawable.main_local, R.drawable.main_recent_play,
			R.drawable.main_folder, R.drawable.main_favourite,
			R.drawable.main_recent_add, };
	/**
	 * Must keep the same length and order as iconIds, because onCreateView indexes both with the
	 * same i and only checks iconIds.length.
	 */
	private static final int[] titleIds = new int[] { R.string.all_music,
			R.string.recent_play, R.string.folder, R.string.favorite,
			R.string.recent_add, };
	private static final int[] viewIds = new int[] { R.id.main_info_local,
			R.id.main_info_recent_play, R.id.main_info_folder,
			R.id.main_info_favourite, R.id.main_info_recent_add,
			R.id.main_info_appwall };
	/**
	 * One background colour per entry of viewIds, by index; it needs at least viewIds.length
	 * entries or onCreateView throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] colors = new String[] { "#A84795F3",
			"#A87BBFEA", "#A8FA975A", "#A8F99595", "#A800D998", "#A8C591F2" };

	/**
	 * onCreateView adds a leading space so a count reads as the number followed by the label;
	 * folderSuffix is used only for the folder card.
	 */
	private String allSuffix, folderSuffix;

	/**
	 * Filled in viewIds order. Index 0 is local, 1 recent play, 2 folder, 3 favourite, 4 recent
	 * add and 5 app wall; onResume() and onAppWallText write by these fixed indices.
	 */
	private TextView[] countViews = new TextView[viewIds.length];

	private Handler handler = new Handler();

	/**
	 * emptyColor fills a playlist slot whose album art did not load; newColor fills the slot that
	 * creates a new playlist.
	 */
	private int emptyColor = 0xff88c6ec, newColor = 0x997bbfea;

	private AppWallReceiver appWallReceiver;

	private TextView playlistCountView;
	private LinearLayout playlistContainer;
	/**
	 * Pixel size of the centred placeholder icon in playlist slots; it stays 0 until onCreateView
	 * reads it.
	 */
	private int imageSize = 0;

	/**
	 * Each child of playlistContainer is a fixed slot. Slots below the playlist count show a
	 * playlist, the slot at index list.size() becomes the create-new slot, and the slots after it
	 * are hidden and lose their click handler. With 4 slots and 2 playlists, slots 0 and 1 show
	 * playlists, slot 2 creates one and slot 3 is invisible; with 4 or more playlists no create
	 * slot appears. playlistContainer is set in onCreateView, so that must have run first.
	 */
	final void refreshPlaylists() {
		// Asks for as many playlists as there are slots to fill.
		ArrayList<MusicSet> list = MusicManager.getInstance().getPlaylists(
				playlistContainer.getChildCount());
		// The header count comes from a separate query, so it can be larger than the number of
		// slots shown.
		int allSetSize = MusicManager.getInstance().getPlaylists(false).size();
		postText(playlistCountView, allSetSize + "");

		for (int i = 0; i < playlistContainer.getChildCount(); i++) {
			View convertView = playlistContainer.getChildAt(i);
			View imageViewParent = convertView
					.findViewById(R.id.main_item_image_parent);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.main_item_image);
			TextView textView = (TextView) convertView
					.findViewById(R.id.main_item_name);
			TextView extraView = (TextView) convertView
					.findViewById(R.id.main_item_extra);
			if (i < list.size()) {
				convertView.setVisibility(View.VISIBLE);
				Bitmap bitmap = ImageManager.getInstance().loadRawAlbumArt(
						list.get(i).getImagePath());
				if (bitmap != null) {
					imageViewParent.setBackgroundColor(Color.TRANSPARENT);
					// With art, the image fills the whole frame. The other two branches shrink it
					// back to imageSize and centre it. Every branch has to set layout params
					// because the same slot is reused on each refresh.
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					imageView.setImageBitmap(bitmap);
				} else {
					imageViewParent.setBackgroundColor(emptyColor);

					RelativeLayout.LayoutParams imageviewParameters = new RelativeLayout.LayoutParams(
							imageSize, imageSize);
					imageviewParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
					imageView.setLayoutParams(imageviewParameters);

					imageView.setImageResource(R.drawable.main_list);
				}
				textView.setText(list.get(i).getName());
				extraView.setText(list.get(i).getMusicCount() + allSuffix);
				convertView
						.setOnClickListener(new SetClickListener(list.get(i)));
			} else if (i > list.size()) {
				// Clearing the listener stops a hidden slot from still opening the playlist it
				// showed on an earlier refresh.
				convertView.setOnClickListener(null);
				convertView.setVisibility(View.INVISIBLE);
			} else {
				// the slot right after the last playlist creates a new one
				imageViewParent.setBackgroundColor(newColor);

				convertView.setOnClickListener(new SetClickListener(null));
				convertView.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams imageviewParameters = new RelativeLayout.LayoutParams(
						imageSize, imageSize);
				imageviewParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageView.setLayoutParams(imageviewParameters);

				imageView.setImageResource(R.drawable.main_new_list);
				textView.setText("");
				extraView.setText("");
			}
		}
	}

	/**
	 * Defers setText to the view's message queue, so the text is applied on the UI thread after
	 * the current work finishes.
	 */
	private void postText(TextView textView, String text) {
		textView.post(new TextUpdater(textView, text));
	}

	final class TextUpdater implements Runnable {
		private final TextView textView;
		private final String text;

		TextUpdater(TextView textView, String text) {
			this.textView = textView;
			this.text = text;
		}

		@Override
		public void run() {
			textView.setText(text);
		}
	}

	/**
	 * A null set marks the create-new slot and opens an empty PlaylistEditDialog. Any other set is
	 * passed as the serializable "set" argument to SongListFragment.
	 */
	final class SetClickListener implements OnClickListener {
		private MusicSet set;

		public SetClickListener(MusicSet set) {
			this.set = set;
		}

		@Override
		public void onClick(View v) {
			if (set == null) {
				PlaylistEditDialog.newInstance((MusicSet) null).show(getChildFragmentManager(), null);
			} else {
				SongListFragment fragment = new SongListFragment();
				Bundle args = new Bundle();
				args.putSerializable("set", set);
				fragment.setArguments(args);
				((MainActivity) MainFragment.this.activity).showFragment(fragment);
			}
		}
	}

	/**
	 * Public hook that re-fills the playlist slots without running the whole onResume.
	 */
	public void reload() {
		refreshPlaylists();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		allSuffix = " " + getString(R.string.des_all_music);
		folderSuffix = " " + getString(R.string.des_folder);

		// Read here so refreshPlaylists has the placeholder size before its first run from onResume().
		imageSize = getResources().getDimensionPixelSize(R.dimen.main_image_size);

		View view = inflater.inflate(R.layout.main_fragment_main, null);
		view.findViewById(R.id.main_info_menu).setOnClickListener(this);
		view.findViewById(R.id.main_info_search).setOnClickListener(this);

		// Goes through all six cards. The iconIds.length check skips the icon and title only for
		// the app-wall card at index 5, which still gets its colour, its count view and this
		// fragment as click listener.
		for (int i = 0; i < viewIds.length; i++) {
			View item = view.findViewById(viewIds[i]);
			item.setBackgroundColor(Color.parseColor(colors[i]));
			if (i < iconIds.length) {
				((ImageView) item.findViewById(R.id.main_item_image))
						.setImageResource(iconIds[i]);
				((TextView) item.findViewById(R.id.main_item_name))
						.setText(titleIds[i]);
			}
			countViews[i] = (TextView) item.findViewById(R.id.main_item_extra);
			item.setOnClickListener(this);
		}

		View item = view.findViewById(R.id.main_info_playlist);
		item.setOnClickListener(this);
		playlistCountView = (TextView) item
				.findViewById(R.id.main_info_playlist_count);
		playlistContainer = (LinearLayout) view
				.findViewById(R.id.main_info_playlist_container);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appWallReceiver = new AppWallReceiver(this);
		// Needs the inherited activity field to be non-null by the time onCreate runs; the
		// receiver reports back through onAppWallText.
		appWallReceiver.register(activity);
	}

	@Override
	public void onSongChanged(Music music) {
		// After 500 ms, CountRefresher runs refreshRecentPlayCount, which re-reads only the
		// recent-play count.
		handler.postDelayed(new CountRefresher(), 500);
	}

	final class CountRefresher implements Runnable {
		@Override
		public void run() {
			refreshRecentPlayCount();
		}
	}

	@Override
	public void onAppWallText(String result) {
		// Writes directly rather than through postText, so it must run on the UI thread and after
		// onCreateView has filled countViews.
		countViews[5].setText(result);
	}

	public void refreshRecentPlayCount() {
		// -2 is the same set id that onClick gives the recent-play MusicSet, so the count matches
		// the list the card opens.
		int recentCount = MusicManager.getInstance().getMusicCount(-2);
		postText(countViews[1], recentCount + allSuffix);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_info_search:
			((MainActivity) activity).showFragment(new SearchFragment());
			break;
		case R.id.main_info_menu:
			((MainActivity) activity).openMenu();
			break;
		case R.id.main_info_local:
			((MainActivity) activity).showFragment(new LocalFragment());
			break;
		case R.id.main_info_recent_play: {
			// The ids given to MusicSet in this and the next two cases (-2, 1, -3) match the ones
			// onResume counts with for the same cards; keeping them in step keeps each card's
			// count in line with the list it opens.
			MusicSet musicSet = new MusicSet(-2, getString(R.string.recent_play), 0);
			SongListFragment fragment = new SongListFragment();
			Bundle args = new Bundle();
			args.putSerializable("set", musicSet);
			fragment.setArguments(args);
			((MainActivity) activity).showFragment(fragment);
		}
			break;
		case R.id.main_info_folder: {
			ArtistFragment fragment = new ArtistFragment();
			Bundle args = new Bundle();
			// The folder card opens ArtistFragment with a set id and a title resource instead of a
			// MusicSet; -6 matches the folder count in onResume.
			args.putInt("setId", -6);
			args.putInt("titleId", R.string.folder);
			fragment.setArguments(args);
			((MainActivity) activity).showFragment(fragment);
		}
			break;
		case R.id.main_info_favourite: {
			MusicSet musicSet = new MusicSet(1, getString(R.string.favorite), 0);
			SongListFragment fragment = new SongListFragment();
			Bundle args = new Bundle();
			args.putSerializable("set", musicSet);
			fragment.setArguments(args);
			((MainActivity) activity).showFragment(fragment);
		}
			break;
		case R.id.main_info_recent_add: {
			MusicSet musicSet = new MusicSet(-3, getString(R.string.recent_add), 0);
			SongListFragment fragment = new SongListFragment();
			Bundle args = new Bundle();
			args.putSerializable("set", musicSet);
			fragment.setArguments(args);
			((MainActivity) activity).showFragment(fragment);
		}
			break;
		case R.id.main_info_appwall:
			AppWallManager.showAppWall(activity);
			break;
		case R.id.main_info_playlist:
			((MainActivity) activity).showFragment(new PlaylistFragment());
			break;
		}
	}

	@Override
	public void onResume() {
		// Times the count queries up to the end("setAllCount") call. The playlist refresh is only
		// queued, so it falls outside the timed span.
		TimeLogger.start();
		int localCount = MusicManager.getInstance().getMusicCount(-1);
		postText(countViews[0], localCount + allSuffix);

		refreshRecentPlayCount();

		int folderCount = MusicManager.getInstance().getMusicCount(-6);
		postText(countViews[2], folderCount + folderSuffix);

		int favoriteCount = MusicManager.getInstance().getMusicCount(1);
		postText(countViews[3], favoriteCount + allSuffix);

		int recentAddCount = MusicManager.getInstance().getMusicCount(-3);
		postText(countViews[4], recentAddCount + allSuffix);

		int appwallCount = AppWallManager.getAppCount(activity.getApplicationContext());
		postText(countViews[5], appwallCount + "");

		// Queued on handler instead of called inline, so filling the slots and loading album art
		// run after onResume returns.
		handler.post(new ListRefresher());
		TimeLogger.end("setAllCount");

		// super.onResume() runs last, after every count text has been queued.
		super.onResume();
	}

	final class ListRefresher implements Runnable {

		@Override
		public void run() {
			refreshPlaylists();
		}

	}

	@Override
	public void onDestroy() {
		// The receiver exists only if onCreate(Bundle) ran.
		if (appWallReceiver != null) {
			appWallReceiver.unregister(activity);
		}
		super.onDestroy();
	}
}
