/*
 * Searches the local song list as the user types: allMusic holds every song of a local set with id
 * -1, and results holds the hits that SearchAdapter shows. Each text change trims and lowercases
 * the input, stores it in keyword and rebuilds results. A music list change reloads allMusic and
 * filters again with the stored keyword. A tap plays the song within the whole local set and hides
 * the keyboard.
 */
package com.prisario.music.activity.local;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import media.music.rmusicplayer.R;

/***搜索界面*/
public final class SearchFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener,
		Runnable {
	/*搜索框，结果列表*/
	private CustomEditText searchEdit;
	private ListView listView;
	/*结果集合*/
	List results = new ArrayList();
	/*本地歌单*/
	MusicSet localSet;
	/*输入法管理器*/
	InputMethodManager inputMethodManager;
	LayoutInflater inflater;
	/**所有的歌曲信息*/
	private List allMusic;
	private SearchAdapter adapter;
	/**关键字*/
	private String keyword;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.inflater = inflater;
		//创建本地歌单
		localSet = new MusicSet(-1);
		localSet.setName(getString(R.string.local_music));
		//加载搜索界面的视图
		View rootView = inflater.inflate(R.layout.main_fragment_search, null);
		//定义搜索edit
		searchEdit = (CustomEditText) rootView.findViewById(R.id.main_search_edittext);
		// The fragment itself watches the edit text, so each keystroke calls onTextChanged.
		searchEdit.addTextChangedListener(this);
		// The edit's close action pops this fragment off the main activity.
		searchEdit.setCloseAction(new SearchHideRunnable(this));
		//设置listView
		listView = (ListView) rootView.findViewById(R.id.main_search_list);
		allMusic = MusicManager.getInstance().getMusicList(localSet);
		results.clear();
		// Before any typing, every song is a result.
		results.addAll(allMusic);
		adapter = new SearchAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public final void onMusicListChanged(ArrayList current) {
		// A null keyword means nothing was typed yet, so the empty string is used and every song
		// matches.
		allMusic = MusicManager.getInstance().getMusicList(localSet);
		// 如果不为空，即搜索过 则以搜索文字执行搜索
		onTextChanged(keyword == null ? "" : keyword, 0, 0, 0);
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * position indexes the filtered results. Playback is started with localSet as the list, not with
	 * the filtered results.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//隐藏输入框
		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		//播放音乐
		MusicPlayService.playMusic(activity, localSet, adapter.getMusic(position));
	}

	@Override
	public final void onTextChanged(CharSequence source, int start, int count, int after) {
		// 在文字改变事件的时候 做搜索处理
		if (source != null) {
			//获得关键字
			String key = source.toString().trim().toLowerCase();
			// The trimmed lowercase text is kept so later reloads can filter again with it; for
			// example, " Rock " becomes "rock". The match is case-insensitive on title or artist,
			// and an empty key matches every song because every string contains "".
			this.keyword = key;
			//清空结果
			results.clear();
			//如果关键字为空，那么增加所有数据
			if (keyword == null && "".equals(key)) {
				results.addAll(allMusic);
			} else {
				//遍历所有歌曲
				for (Music music : (List<Music>) allMusic) {
					//如果标题包含关键字 或者艺术家中包含关键词都会被选取
					if (music.getTitle().toLowerCase().contains(key)
							|| music.getArtist().toLowerCase().contains(key)) {
						//添加音乐
						results.add(music);
					}
				}
			}
			//提示adapter数据改变
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void run() {
		//获得所有音乐
		allMusic = MusicManager.getInstance().getMusicList(localSet);
		//清空结果集合
		results.clear();
		// This path filters on title only, using the keyword that was already lowercased when it
		// was stored.
		if (keyword == null || "".equals(keyword)) {
			//如果过滤字符为空，获得所有结果集
			results.addAll(allMusic);
		} else {
			//遍历所有歌曲，将所有包含关键字的都添加到集合中
			for (Music music : (List<Music>) allMusic) {
				if (music.getTitle().toLowerCase().contains(keyword)) {
					//添加音乐
					results.add(music);
				}
			}
		}
		//提示adapter改变数据
		adapter.notifyDataSetChanged();
		// The final call reloads allMusic and filters once more through onTextChanged;
		// onMusicListChanged does not read the queue it is given.
		onMusicListChanged(((MyApplication) activity.getApplication()).playController.getPlayQueue().getQueue());
	}

	@Override
	public final void onPause() {
		super.onPause();
		//如果输入法被激活，同时edit已经获得了焦点，那么隐藏输入法
		if (inputMethodManager.isActive() && activity.getCurrentFocus() != null
				&& activity.getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
