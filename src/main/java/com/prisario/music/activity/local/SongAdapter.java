/*
 * Supplies song rows for SongListFragment, reading the fragment's songs, inflater, playing flag
 * and colours directly. It also records which position holds the current song. selectedPosition
 * starts at -1, and a row is highlighted only when the fragment's set is the one playing and the
 * row's position equals selectedPosition. Each bound row loads its cover, shows title and artist,
 * and gets a new menu listener for its song.
 */
package com.prisario.music.activity.local;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageManager;

import media.music.rmusicplayer.R;

final class SongAdapter extends BaseAdapter {
   /**
    * -1 matches no row, so nothing is highlighted until a song is selected.
    */
   public int selectedPosition = -1;
   final SongListFragment fragment;

   SongAdapter(SongListFragment songListFragment) {
      this.fragment = songListFragment;
   }

   public final void setSelected(int position) {
      // Only stores the position. Rows already on screen are repainted by the caller, as
      // SongListFragment.onSongChanged does.
      this.selectedPosition = position;
   }

   public final Music getSong(int position) {
      return (Music)this.fragment.songs.get(position);
   }

   @Override
   public final int getCount() {
      // A null song list gives an empty list, which the fragment's empty-state check relies on.
      return this.fragment.songs != null?this.fragment.songs.size():0;
   }

   @Override
   public final Object getItem(int position) {
      return this.getSong(position);
   }

   @Override
   public final long getItemId(int position) {
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      SongViewHolder holder;
      if(convertView == null) {
         convertView = this.fragment.inflater.inflate(R.layout.main_fragment_localmusic_list_item, null);
         holder = new SongViewHolder(this);
         holder.cover = (ImageView)convertView.findViewById(R.id.music_item_image);
         holder.menu = convertView.findViewById(R.id.music_item_menu);
         holder.title = (TextView)convertView.findViewById(R.id.music_item_title);
         holder.extra = (TextView)convertView.findViewById(R.id.music_item_extra);
         convertView.setTag(holder);
      } else {
         holder = (SongViewHolder)convertView.getTag();
      }

      Music music = this.getSong(position);
      // Every song falls back to the same default cover, unlike set rows.
      ImageManager.getInstance().display(holder.cover, music.getImagePath(), R.drawable.default_album_identify, true);
      holder.title.setText(music.getTitle());
      holder.extra.setText(music.getArtist());
      // The background is set on every bind, so a recycled row that was highlighted is reset.
      // Example: playing is true and selectedPosition is 3, so row 3 gets selectedColor and every
      // other row is transparent.
      convertView.setBackgroundColor(this.fragment.playing && this.selectedPosition == position?this.fragment.selectedColor:this.fragment.normalColor);
      // A new listener on each bind keeps a recycled row's menu tied to its current song.
      holder.menu.setOnClickListener(new SongMenuListener(this, music));
      return convertView;
   }
}
