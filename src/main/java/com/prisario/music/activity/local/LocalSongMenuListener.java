package com.prisario.music.activity.local;

import android.view.View;

import com.prisario.music.dialog.MusicOptionsDialog;
import com.prisario.music.entity.Music;

/**
 * Opens the options dialog for the song captured when this listener was made, together with the
 * holder's fragment set.
 */
final class LocalSongMenuListener implements View.OnClickListener {
   final AlbumMusicAdapter holder;
   private final Music song;

   LocalSongMenuListener(AlbumMusicAdapter onClickListener, Music music) {
      super();
      this.holder = onClickListener;
      this.song = music;
   }

   @Override
   public final void onClick(View view) {
      MusicOptionsDialog.newInstance(this.song, this.holder.fragment.set).show(this.holder.fragment.getChildFragmentManager(), (String)null);
   }
}
