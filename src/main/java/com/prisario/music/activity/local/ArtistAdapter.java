/*
 * Supplies list rows for a fragment's music sets, reading the set list, inflater, default icon,
 * description text and set id straight from that fragment's package-visible fields. Each row is
 * built once and recycled through a holder kept in the view tag. Binding loads the cover through
 * ImageManager and attaches a new menu listener for the row's set. The text layout switches on set
 * id -6, where the set name is read as a file path.
 */
package com.prisario.music.activity.local;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ImageManager;

import java.io.File;

import media.music.rmusicplayer.R;

final class ArtistAdapter extends BaseAdapter {
   final ArtistFragment fragment;

   ArtistAdapter(ArtistFragment artistFragment) {
      this.fragment = artistFragment;
   }

   public final MusicSet getSet(int position) {
      // Casts a raw list element; callers must keep position below getCount(), so sets is non-null
      // here.
      return (MusicSet)this.fragment.sets.get(position);
   }

   @Override
   public final int getCount() {
      // A null list gives zero rows, so the list stays empty rather than failing.
      return this.fragment.sets != null?this.fragment.sets.size():0;
   }

   @Override
   public final Object getItem(int position) {
      return this.getSet(position);
   }

   @Override
   public final long getItemId(int position) {
      // The id is just the position, so ids shift whenever the set list is replaced.
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      ArtistViewHolder holder;
      MusicSet set;
      // Only a new row pays for inflation and view lookups; a recycled row reuses the holder from
      // its tag.
      if(convertView == null) {
         convertView = this.fragment.inflater.inflate(R.layout.main_fragment_artist_list_item, null);
         holder = new ArtistViewHolder(this);
         holder.cover = (ImageView)convertView.findViewById(R.id.music_item_image);
         holder.menu = convertView.findViewById(R.id.music_item_menu);
         holder.title = (TextView)convertView.findViewById(R.id.music_item_title);
         holder.description = (TextView)convertView.findViewById(R.id.music_item_title_des);
         holder.extra = (TextView)convertView.findViewById(R.id.music_item_extra);
         convertView.setTag(holder);
      } else {
         holder = (ArtistViewHolder)convertView.getTag();
      }

      set = this.getSet(position);
      // Sets without an image fall back to the fragment's default icon, which depends on the set
      // id.
      ImageManager.getInstance().display(holder.cover, set.getImagePath(), this.fragment.defaultIcon, true);
      // Folder sets show the folder name as title and the full path below it
      if(this.fragment.setId == -6) {
         // Example: a set named "/sdcard/Music/Rock" with 12 songs shows title "Rock", extra
         // "/sdcard/Music/Rock" and description "  12 " followed by the description text.
         File folder = new File(set.getName());
         holder.title.setText(folder.getName());
         holder.extra.setText(set.getName());
         holder.description.setText("  " + set.getMusicCount() + " " + this.fragment.description);
      } else {
         // For other set ids the count goes into the extra line, e.g. "12 " plus the description
         // text, and the description line is left blank.
         holder.description.setText("");
         holder.title.setText(set.getName());
         holder.extra.setText(set.getMusicCount() + " " + this.fragment.description);
      }

      // A new listener on every bind makes a recycled row's menu act on its current set, not the
      // set it was first built for.
      holder.menu.setOnClickListener(new ArtistMenuListener(this, set));
      return convertView;
   }
}
