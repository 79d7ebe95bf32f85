/*
 * Given to the search box as its close action; when run, it pops the current fragment off the main
 * activity.
 */
package com.prisario.music.activity.local;

import com.prisario.music.activity.MainActivity;

final class SearchHideRunnable implements Runnable {
	final SearchFragment fragment;

	SearchHideRunnable(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		//主活动隐藏可视的fragment
		((MainActivity) fragment.activity).popFragment();
	}
}
