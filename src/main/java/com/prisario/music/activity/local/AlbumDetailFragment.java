/*
 * Shows the songs of one music set passed in the arguments, highlights the song now playing when
 * that set is the play queue's set, and lets the user play, shuffle, sort or add songs. The song
 * list lives in musics and is read by AlbumMusicAdapter, which also reads selectedColor,
 * normalColor and isCurrentSet to color rows. onCreateView must run first, since the later
 * callbacks use the views, adapter and set it stores. onSongChanged and onMusicListChanged keep
 * the highlight and the count text in step with playback.
 */
package com.prisario.music.activity.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.AddMusicDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.ImageManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.MusicSortPopup;

import java.util.ArrayList;
import java.util.List;

import media.music.rmusicplayer.R;

/***专辑详细界面*/
public final class AlbumDetailFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**模式按钮*/
	private ImageView modeButton,/**专辑图标*/
	albumImage;
	/*列表view，歌曲个数文本*/
	private ListView listView;
	private TextView countText;
	/*填充器，音乐集合，音乐适配器*/
	LayoutInflater inflater;
	List musics;
	AlbumMusicAdapter adapter;
	/*专辑对象*/
	MusicSet set;
	private MyApplication app;
	/**所选择的颜色，正常的颜色*/
	int selectedColor, normalColor;
	/**是否是当前的专辑*/
	boolean isCurrentSet;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		//获得传递给fragment的参数
		Bundle args = getArguments();
		if (args != null) {
			//歌单对象
			set = (MusicSet) args.getSerializable("set");
		}
		this.inflater = inflater;
		app = (MyApplication) activity.getApplication();
		//是否是当前的歌单
		isCurrentSet = set != null && set.equals(app.playController.getPlayQueue().getMusicSet());
		//选择的颜色和正常的颜色
		selectedColor = getResources().getColor(R.color.music_list_item_selected);
		// 0 is a fully transparent color, so unselected rows show the list's own background.
		normalColor = 0;
		View rootView = inflater.inflate(R.layout.main_fragment_album_music, null);
		//设置标题栏视图
		TextView titleText = (TextView) rootView.findViewById(R.id.main_info_title);
		titleText.setText(getString(MusicSet.getTitleRes(set.getId())));
		modeButton = (ImageView) rootView.findViewById(R.id.musicset_mode);
		modeButton.setOnClickListener(this);
		albumImage = (ImageView) rootView.findViewById(R.id.musicset_album);
		ImageManager.getInstance().display(albumImage, set.getImagePath(), MusicSet.getDefaultImageRes(set.getId()), false);
		rootView.findViewById(R.id.main_info_back).setOnClickListener(this);
		rootView.findViewById(R.id.musicset_add).setOnClickListener(this);
		//listview界面设置
		listView = (ListView) rootView.findViewById(R.id.music_list);
		//获得音乐列表
		musics = MusicManager.getInstance().getMusicList(set);
		// The adapter reads musics straight from this fragment, so musics must be filled before
		// the adapter is set.
		adapter = new AlbumMusicAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		TextView name = (TextView) rootView.findViewById(R.id.musicset_name);
		name.setText(set.getName());
		countText = (TextView) rootView.findViewById(R.id.musicset_count);
		// The count text is the list size, a space and the localized label; for example, twelve
		// songs give "12" followed by a space and the label.
		countText.setText(new StringBuilder(String.valueOf(musics.size())).append(" ").append(getString(R.string.des_all_music))
				.toString());
		rootView.findViewById(R.id.musicset_sort).setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onSongChanged(Music music) {
		// Only the set being played has a highlight; for any other set this call changes nothing.
		if (isCurrentSet) {
			//获得索引值
			int position = musics.indexOf(music);
			//列表中子view的个数
			int childCount = listView.getChildCount();
			// Child views exist only for visible rows, so list positions are shifted by the first
			// visible position: with the old highlight at 5 and row 3 first on screen, child 2 is
			// reset. Rows off screen get their color from the adapter when they are rebound.
			int index = adapter.selectedPosition - listView.getFirstVisiblePosition();
			if (index >= 0 && index < childCount) {
				//获得被选中的view
				View selectView = listView.getChildAt(index);
				//将背景设置为正常的颜色
				selectView.setBackgroundColor(normalColor);
			}
			// If the song is not in this set, indexOf gives -1, the index is negative, no row is
			// colored and selectedPosition becomes -1.
			index = position - listView.getFirstVisiblePosition();
			if (index >= 0 && index < childCount) {
				//获得被选中的音乐
				View selectedView = listView.getChildAt(index);
				//设置背景为选择的音乐
				selectedView.setBackgroundColor(selectedColor);
			}
			adapter.setSelectedPosition(position);
		}
	}

	/**
	 * Re-reads the set's songs, refreshes the rows and the count, and re-checks whether this set
	 * is still the one being played.
	 */
	@Override
	public final void onMusicListChanged(ArrayList musicList) {
		//重新获得音乐列表
		musics = MusicManager.getInstance().getMusicList(set);
		//通知数据被改变
		adapter.notifyDataSetChanged();
		//判断当前的歌单是否是播放的歌单
		isCurrentSet = set != null && set.equals(app.playController.getPlayQueue().getMusicSet());
		//歌曲个数改变
		countText.setText(new StringBuilder(String.valueOf(musics.size())).append(" ").append(getString(R.string.des_all_music))
				.toString());
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_info_back:
			//主界面后退键
			((MainActivity) activity).popFragment();
			break;
		case R.id.musicset_sort:
			//改变排列次序
			MusicSortPopup.show(activity, v, new SortChangeListener(this));
			break;
		case R.id.musicset_add:
			//显示对话框
			AddMusicDialog.newInstance(set).show(getFragmentManager(), null);
			break;
		case R.id.musicset_mode:
			// If another set is playing, this set is started first with no chosen song; the
			// random-next action is then sent in both cases.
			if (!isCurrentSet) {
				//播放歌单
				MusicPlayService.playMusic(activity, set, null);
			}
			//随机播放下一曲
			MusicPlayService.sendAction(activity, "music_action_next_with_random");
			break;
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		//播放音乐列表
		MusicPlayService.playMusic(activity, set, adapter.getMusic(position));
	}
}
