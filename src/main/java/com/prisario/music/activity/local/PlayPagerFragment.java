/*
 * Hosts a two-page pager, playback controls then lyrics, with a circle indicator tied to it. The
 * shown page index is saved from the indicator on state save and read back in onCreate, which runs
 * before onCreateView, so setCurrentItem reopens the same page.
 */
package com.prisario.music.activity.local;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.adapter.MusicPlayPagerAdapter;
import com.prisario.music.view.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import media.music.rmusicplayer.R;

/***活动界面页面*/
public final class PlayPagerFragment extends BaseFragment {
	/*指示器*/
	CircleIndicator indicator;
	/*页面索引*/
	int pagerIndex;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.music_play_fragment_pager, null);
		//界面视图
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.music_play_pager);
		//页面列表
		List list = new ArrayList();
		list.add(new PlayControlFragment());
		list.add(new LyricFragment());
		// The pages are nested fragments, so they use the child fragment manager.
		viewPager.setAdapter(new MusicPlayPagerAdapter(getChildFragmentManager(), list, null));
		indicator = (CircleIndicator) rootView.findViewById(R.id.music_play_pager_indicator);
		//设置indicator联动到viewPager
		indicator.setViewPager(viewPager);
		//设置当前的页面
		viewPager.setCurrentItem(pagerIndex);
		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a first start there is no saved state and pagerIndex stays 0, the controls page.
		if (savedInstanceState != null) {
			//获得索引值
			pagerIndex = savedInstanceState.getInt("pager_index");
		}
	}

	/**
	 * The indicator exists only after onCreateView, so this relies on the view having been built.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//将索引值存入bundle
		outState.putInt("pager_index", indicator.getCurrentIndex());
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
