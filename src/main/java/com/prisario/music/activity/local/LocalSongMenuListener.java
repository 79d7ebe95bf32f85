package com.prisario.music.activity.local;

import android.view.View;

import com.prisario.music.dialog.MusicOptionsDialog;
import com.prisario.music.entity.Music;

/**
 * Opens the options dialog for the song captured when this listener was made, together with the
 * adapter's fragment set.
 */
final class LocalSongMenuListener implements View.OnClickListener {
   final AlbumMusicAdapter adapter;
   private final Music song;

   LocalSongMenuListener(AlbumMusicAdapter adapter, Music music) {
      this.adapter = adapter;
      this.song = music;
   }

   @Override
   public final void onClick(View view) {
      MusicOptionsDialog.newInstance(this.song, this.adapter.fragment.set).show(this.adapter.fragment.getChildFragmentManager(), null);
   }
}
