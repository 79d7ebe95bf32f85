/*
 * Runs when MusicSortPopup reports an order change. It rereads the fragment's songs from
 * MusicManager, refreshes the adapter and empty state, then tells MusicPlayService to update its
 * queue. It writes the fragment's package-visible fields directly.
 */
package com.prisario.music.activity.local;

import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.OnOrderChangedListener;

final class SongSortListener implements OnOrderChangedListener {
   final SongListFragment fragment;

   SongSortListener(SongListFragment songListFragment) {
      this.fragment = songListFragment;
   }

   @Override
   public final void onUpdate() {
      this.fragment.songs = MusicManager.getInstance().getMusicList(this.fragment.set);
      this.fragment.adapter.notifyDataSetChanged();
      this.fragment.showEmptyState(this.fragment.adapter.isEmpty());
      MusicPlayService.sendAction(this.fragment.activity, "opraton_action_update_music_queue");
   }
}
