/*
 * Holds one song row's cover, title, artist and menu views in the row tag, so SongAdapter can
 * rebind recycled rows without lookups.
 */
package com.prisario.music.activity.local;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SongViewHolder {
   ImageView cover;
   TextView extra;
   TextView title;
   View menu;
   final SongAdapter adapter;

   SongViewHolder(SongAdapter songAdapter) {
      this.adapter = songAdapter;
   }
}
