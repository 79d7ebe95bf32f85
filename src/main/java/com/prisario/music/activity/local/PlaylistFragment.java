/*
 * Lists the user's playlists in a drag-sort list, opens a set's song list on tap, and stores the
 * new order when a row is dropped. sets is shared with PlaylistAdapter, which reads it on each
 * bind, so any replacement of sets must be followed by notifyDataSetChanged. onCreateView must run
 * before reloadSets or drop, since both use the adapter it creates.
 */
package com.prisario.music.activity.local;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.dialog.PlaylistEditDialog;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

import media.music.rmusicplayer.R;

/***歌单界面*/
public final class PlaylistFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, DragSortListView.DropListener {
	/*列表界面*/
	private DragSortListView listView;
	/*歌单适配器*/
	private PlaylistAdapter adapter;
	/*歌曲集合*/
	List sets;
	/*view的填充器*/
	LayoutInflater inflater;
	/**
	 * Built once in onCreateView as a space plus the localized label, and appended to each set's
	 * count by the adapter.
	 */
	String countSuffix;

	@Override
	public final void onMusicDataChanged() {
		// Guards the time before onCreateView has created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		this.inflater = inflater;
		countSuffix = " " + getString(R.string.des_all_music);
		View rootView = inflater.inflate(R.layout.main_fragment_playlist, null);
		rootView.findViewById(R.id.main_info_back).setOnClickListener(this);
		rootView.findViewById(R.id.main_info_search).setOnClickListener(this);
		//listview
		listView = (DragSortListView) rootView.findViewById(R.id.main_fragment_playlist_listview);
		listView.setDropListener(this);
		//获得集合
		sets = MusicManager.getInstance().getPlaylists(false);
		//创建适配器
		adapter = new PlaylistAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	/**
	 * The dragged entry is moved to its new place. Then every set is renumbered from 1 in list
	 * order, so three sets get sorts 1, 2 and 3. The whole list is then written back.
	 */
	@Override
	public final void drop(int from, int to) {
		//移动数据
		sets.add(to, sets.remove(from));
		// By now the entry has moved: remove returned it, so [A, B, C] with from 0 and to 2
		// becomes [B, C] and then [B, C, A].
		adapter.notifyDataSetChanged();
		for (int i = 0; i < sets.size(); i++) {
			MusicSet set = (MusicSet) sets.get(i);
			set.setSort(i + 1);
		}
		//更新列表
		MusicManager.getInstance().updatePlaylists(sets);
	}

	public final void reloadSets() {
		//重新获得集合
		sets = MusicManager.getInstance().getPlaylists(false);
		//打印log日志
		Log.i("FragmentPlayList", sets.toString());
		//通知适配器改变
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_info_back:
			((MainActivity) activity).popFragment();
			break;
		case R.id.main_info_search:
			// A null set is passed, so the edit dialog opens with no existing playlist.
			PlaylistEditDialog.newInstance((MusicSet) null).show(getFragmentManager(), null);
			break;
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SongListFragment fragment = new SongListFragment();
		//设置参数
		Bundle args = new Bundle();
		// The chosen set travels under the same "set" key that AlbumDetailFragment reads.
		args.putSerializable("set", adapter.getSet(position));
		fragment.setArguments(args);
		((MainActivity) activity).showFragment(fragment);
	}
}
