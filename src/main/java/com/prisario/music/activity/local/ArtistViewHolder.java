/*
 * Caches one set row's child views in its tag, so ArtistAdapter.getView can rebind a recycled row
 * without calling findViewById again.
 */
package com.prisario.music.activity.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ArtistViewHolder {
   ImageView cover;
   TextView extra;
   TextView description;
   TextView title;
   View menu;
   final ArtistAdapter adapter;

   ArtistViewHolder(ArtistAdapter artistAdapter) {
      this.adapter = artistAdapter;
   }
}
