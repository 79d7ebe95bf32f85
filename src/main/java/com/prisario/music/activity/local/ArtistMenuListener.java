/*
 * Click handler for a set row's menu button. It opens AddMusicDialog for the set captured when the
 * row was bound, shown through the owning fragment's child fragment manager.
 */
package com.prisario.music.activity.local;

import android.view.View;

import com.prisario.music.dialog.AddMusicDialog;
import com.prisario.music.entity.MusicSet;

final class ArtistMenuListener implements View.OnClickListener {
   final ArtistAdapter adapter;
   private final MusicSet set;

   ArtistMenuListener(ArtistAdapter adapter, MusicSet musicSet) {
      this.adapter = adapter;
      this.set = musicSet;
   }

   @Override
   public final void onClick(View view) {
      AddMusicDialog.newInstance(this.set).show(this.adapter.fragment.getChildFragmentManager(), null);
   }
}
