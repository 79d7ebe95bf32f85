/*
 * Screen for choosing songs to add to the playlist passed in the "set" argument. onCreateView
 * loads the full song list and the target's current songs, sizes checked to match, and hands the
 * fragment to AddToListAdapter. The adapter's rows write their state back through
 * AddToListCheckListener. OK starts a MusicSetUpdateThread on this fragment, and Back pops the
 * screen off MainActivity's back stack.
 */
package com.prisario.music.activity.local;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.playback.PlayQueue;

import java.util.List;

import media.music.rmusicplayer.R;

/***向歌单添加歌曲的界面，参数 "set" 为目标歌单*/
public final class AddToListFragment extends BaseFragment implements View.OnClickListener {
	/*全部歌曲，歌单中已有的歌曲*/
	List musics;
	List existing;
	/*与 musics 对应的勾选状态*/
	boolean[] checked;
	MusicSet set;
	LayoutInflater inflater;
	/*把更新结果送回主线程*/
	Handler handler = new Handler();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		this.inflater = inflater;
		set = (MusicSet) getArguments().getSerializable("set");
		musics = MusicManager.getInstance().getMusicList(new MusicSet(-1));
		existing = MusicManager.getInstance().getMusicList(set);
		// There is one flag per entry of musics. Recreating the view starts every row unchecked,
		// so earlier picks are lost.
		checked = new boolean[musics.size()];
		View rootView = inflater.inflate(R.layout.main_fragment_add_tolist, null);
		((TextView) rootView.findViewById(R.id.add_tolist_title)).setText(getString(R.string.tolist_title,
				set.getName()));
		rootView.findViewById(R.id.add_tolist_back).setOnClickListener(this);
		rootView.findViewById(R.id.add_tolist_ok).setOnClickListener(this);
		((ListView) rootView.findViewById(R.id.add_tolist_list)).setAdapter(new AddToListAdapter(this));
		return rootView;
	}

	final PlayQueue getPlayQueue() {
		// This needs activity, so it works only while the fragment is attached.
		return ((MyApplication) activity.getApplication()).playController.getPlayQueue();
	}

	/**
	 * 通知打开的界面重新读取曲库
	 */
	static void refreshList(AddToListFragment fragment) {
		((MyApplication) fragment.activity.getApplication()).playController.refresh();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_tolist_back:
			((MainActivity) activity).popFragment();
			break;
		case R.id.add_tolist_ok:
			// Saving is handed to a separate thread, so this click returns at once.
			new MusicSetUpdateThread(this).start();
			break;
		}
	}
}
