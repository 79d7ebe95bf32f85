/*
 * Click handler for a song row's menu button. It opens MusicOptionsDialog for the song bound to
 * that row together with the fragment's current set, shown in the fragment's child fragment
 * manager.
 */
package com.prisario.music.activity.local;

import android.view.View;

import com.prisario.music.dialog.MusicOptionsDialog;
import com.prisario.music.entity.Music;

final class SongMenuListener implements View.OnClickListener {
   final SongAdapter adapter;
   private final Music song;

   SongMenuListener(SongAdapter adapter, Music music) {
      this.adapter = adapter;
      this.song = music;
   }

   @Override
   public final void onClick(View view) {
      MusicOptionsDialog.newInstance(this.song, this.adapter.fragment.set).show(this.adapter.fragment.getChildFragmentManager(), null);
   }
}
