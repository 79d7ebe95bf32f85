/*
 * Lists the songs of one MusicSet passed as the "set" argument, starts playback through
 * MusicPlayService when a row or the mode bar is tapped, and keeps the current song's row
 * highlighted. onCreateView reads the set, decides whether it is the play queue's set and sets up
 * the header by set id. Most sets load their songs at once, while set id 1 is reloaded on every
 * onResume. onSongChanged repaints visible rows and records the selection in SongAdapter.
 * onMusicListChanged, run() and SongSortListener reload or resync. Shared state sits in
 * package-visible fields read by the adapter and listeners.
 */
package com.prisario.music.activity.local;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.MusicSortPopup;

import java.util.ArrayList;
import java.util.List;

import media.music.rmusicplayer.R;

public final class SongListFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, Runnable {
   /**
    * onCreateView calls getId on this, so the "set" argument is required.
    */
   MusicSet set;
   List songs;
   LayoutInflater inflater;
   SongAdapter adapter;
   /**
    * True when this set is the play queue's set. It gates row highlighting and decides whether the
    * mode bar must start the set first.
    */
   boolean playing;
   int selectedColor;
   int normalColor;
   private PlayQueue playQueue;
   private ListView listView;
   private View localModeLayout;
   private View emptyLayout;

   /**
    * The empty placeholder and the mode bar are always shown as opposites.
    */
   final void showEmptyState(boolean empty) {
      this.emptyLayout.setVisibility(empty?View.VISIBLE:View.GONE);
      this.localModeLayout.setVisibility(empty?View.GONE:View.VISIBLE);
   }

   @Override
   public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         this.set = (MusicSet)arguments.getSerializable("set");
      }

      this.inflater = layoutInflater;
      // This check uses equals, whereas onMusicListChanged compares ids.
      this.playing = this.set != null && this.set.equals(((MyApplication)this.activity.getApplication()).playController.getPlayQueue().getMusicSet());
      this.selectedColor = this.getResources().getColor(R.color.music_list_item_selected);
      this.normalColor = Color.TRANSPARENT;
      View view = layoutInflater.inflate(R.layout.main_fragment_music, null);
      // Read once here and reused by onMusicListChanged, onClick and run.
      this.playQueue = ((MyApplication)this.activity.getApplication()).playController.getPlayQueue();
      this.localModeLayout = view.findViewById(R.id.local_mode_layout);
      this.localModeLayout.setOnClickListener(this);
      this.emptyLayout = view.findViewById(R.id.music_empty_layout);
      this.listView = (ListView)view.findViewById(R.id.music_list);
      this.adapter = new SongAdapter(this);
      // The set with id 1 is loaded in onResume() instead
      if(this.set.getId() != 1) {
         this.songs = MusicManager.getInstance().getMusicList(this.set);
         // Must come after songs is assigned, since isEmpty() relies on getCount().
         this.showEmptyState(this.adapter.isEmpty());
      }

      this.listView.setAdapter(this.adapter);
      this.listView.setOnItemClickListener(this);
      View sortView = view.findViewById(R.id.main_info_sort);
      // Only set id -2 hides the sort button.
      if(this.set.getId() != -2) {
         sortView.setVisibility(View.VISIBLE);
         sortView.setOnClickListener(this);
      } else {
         sortView.setVisibility(View.GONE);
      }

      // For set id -1 the header bar is hidden, and a second sort button outside it takes over.
      if(this.set.getId() == -1) {
         view.findViewById(R.id.music_action_bar).setVisibility(View.GONE);
         sortView = view.findViewById(R.id.main_info_sort_2);
         sortView.setVisibility(View.VISIBLE);
         sortView.setOnClickListener(this);
      } else {
         ((TextView)view.findViewById(R.id.main_info_title)).setText(this.set.getName());
         view.findViewById(R.id.main_info_back).setOnClickListener(this);
         ImageView searchView = (ImageView)view.findViewById(R.id.main_info_search);
         // Only positive ids show the add-music icon; onClick checks the same condition again.
         if(this.set.getId() > 0) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setImageResource(R.drawable.playlist_add_music);
         } else {
            searchView.setVisibility(View.GONE);
         }

         searchView.setOnClickListener(this);
      }

      return view;
   }

   @Override
   public final void onSongChanged(Music music) {
      if(this.playing) {
         // indexOf returns -1 for a song outside this list, so no row is highlighted and the
         // selection becomes -1.
         int index = this.songs.indexOf(music);
         int childCount = this.listView.getChildCount();
         // Converts adapter positions to child indexes, because ListView only holds views for
         // visible rows. Example: selectedPosition 12, first visible 10 and 8 children give offset
         // 2, so child 2 is reset; a new index of 15 gives offset 5, which is highlighted.
         int offset = this.adapter.selectedPosition - this.listView.getFirstVisiblePosition();
         if(offset >= 0 && offset < childCount) {
            this.listView.getChildAt(offset).setBackgroundColor(this.normalColor);
         }

         offset = index - this.listView.getFirstVisiblePosition();
         if(offset >= 0 && offset < childCount) {
            this.listView.getChildAt(offset).setBackgroundColor(this.selectedColor);
         }

         // Stored so later binds in SongAdapter.getView paint the same row.
         this.adapter.setSelected(index);
      }
   }

   @Override
   public final void onMusicListChanged(ArrayList list) {
      // Recomputed by id here, since the queue may have switched sets.
      this.playing = this.playQueue.getMusicSet().getId() == this.set.getId();
      this.songs = MusicManager.getInstance().getMusicList(this.set);
      // The selection is synced before notifyDataSetChanged, so rebound rows use the new position.
      this.onSongChanged(this.playQueue.getCurrentMusic());
      this.adapter.notifyDataSetChanged();
      this.showEmptyState(this.adapter.isEmpty());
   }

   @Override
   public final void onClick(View view) {
      switch(view.getId()) {
      case R.id.local_mode_layout:
         if(!this.playing) {
            // When this set is not the queued one it is started first, then the service is asked
            // for a random next song in both cases.
            MusicPlayService.playMusic(this.activity, this.set, (Music)null);
         }

         MusicPlayService.sendAction(this.activity, "music_action_next_with_random");
         return;
      case R.id.main_info_back:
         ((MainActivity)this.activity).popFragment();
         return;
      case R.id.main_info_search:
         if(this.set.getId() > 0) {
            AddToListFragment addFragment = new AddToListFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("set", this.set);
            addFragment.setArguments(arguments);
            ((MainActivity)this.activity).showFragment(addFragment);
            return;
         }
         // Reached only for ids of 0 or below, where the icon is hidden; nothing happens.
         break;
      case R.id.main_info_sort:
      case R.id.main_info_sort_2:
         // After a sort, SongSortListener reloads the list and has the service update its queue.
         MusicSortPopup.show(this.activity, view, new SongSortListener(this));
      default:
      }
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // Plays this set starting from the tapped song.
      MusicPlayService.playMusic(this.activity, this.set, this.adapter.getSong(position));
   }

   @Override
   public final void run() {
      // Asks the service to update its queue, then re-highlights the current song in the list.
      MusicPlayService.sendAction(this.activity, "opraton_action_update_music_queue");
      this.onSongChanged(this.playQueue.getCurrentMusic());
   }

   @Override
   public final void onResume() {
      // Only set id 1 is reloaded here; every other set was loaded in onCreateView.
      if(this.set.getId() == 1) {
         this.songs = MusicManager.getInstance().getMusicList(this.set);
         this.adapter.notifyDataSetChanged();
         this.showEmptyState(this.adapter.isEmpty());
      }

      super.onResume();
   }
}
