/*
 * Runs as a separate thread to add the checked songs to the fragment's set, then hands the screen
 * refresh back through the fragment's handler.
 */
package com.prisario.music.activity.local;

import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

final class MusicSetUpdateThread extends Thread {
	/*添加歌曲fragment*/
	final AddToListFragment fragment;

	MusicSetUpdateThread(AddToListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		ArrayList adds = new ArrayList();
		for (int i = 0; i < fragment.checked.length; i++) {
			//那些歌曲被选择了，那么添加到这个列表中
			if (fragment.checked[i]) {
				adds.add(fragment.musics.get(i));
			}
		}
		// Songs already in the set are dropped, so only new ones are stored.
		adds.removeAll(fragment.existing);
		if (!adds.isEmpty()) {
			//将list添加到音乐集合中
			MusicManager.getInstance().addMusicToSet(adds, fragment.set);
			// The queue is marked invalid and rebuilt only when it is playing this same set.
			if (fragment.getPlayQueue().getSetId() == fragment.set.getId()) {
				//更新播放队列信息
				fragment.getPlayQueue().setValid(false);
				//通知服务更新播放队列
				MusicPlayService.sendAction(fragment.activity, "opraton_action_update_music_queue");
			}
		}
		fragment.handler.post(new RefreshRunnable(this));
	}
}
