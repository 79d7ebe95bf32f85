/*
 * Called back by the sort popup on the album screen; it re-reads the set's songs in their new
 * order, refreshes the list and sends the queue update action to the play service.
 */
package com.prisario.music.activity.local;

import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.OnOrderChangedListener;

final class SortChangeListener implements OnOrderChangedListener {
	/*专辑详细界面*/
	final AlbumDetailFragment fragment;

	SortChangeListener(AlbumDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onUpdate() {
		//重新获得音乐列表
		fragment.musics = MusicManager.getInstance().getMusicList(fragment.set);
		//通知适配器数据改变
		fragment.adapter.notifyDataSetChanged();
		//播放音乐服务更新音乐队列
		MusicPlayService.sendAction(fragment.activity, "opraton_action_update_music_queue");
	}
}
