/*
 * Pager adapter over a fixed list of fragments with optional titles. Each page index maps to the
 * same index in both lists.
 */
package com.prisario.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 固定页面的适配器，titles 可以为 null
 */
public final class MusicPlayPagerAdapter extends FragmentPagerAdapter {
	/*页面，页面标题*/
	private final List fragments;
	private final List titles;

	public MusicPlayPagerAdapter(FragmentManager fm, List fragments, List titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public final Fragment getItem(int position) {
		// Every element must be a Fragment, or this cast fails.
		return (Fragment) fragments.get(position);
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// When titles is given, it needs an entry for every page index.
		return titles == null ? null : (CharSequence) titles.get(position);
	}
}
