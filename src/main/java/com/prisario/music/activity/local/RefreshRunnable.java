/*
 * Posted by MusicSetUpdateThread when it finishes; refreshes the add list and then pops the
 * current fragment off the main activity.
 */
package com.prisario.music.activity.local;

import com.prisario.music.activity.MainActivity;

final class RefreshRunnable implements Runnable {
	/*线程*/
	final MusicSetUpdateThread thread;

	RefreshRunnable(MusicSetUpdateThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		//刷新列表
		AddToListFragment.refreshList(thread.fragment);
		((MainActivity) thread.fragment.activity).popFragment();
	}
}
