/*
 * Shows a list of music sets of one kind, chosen by the "setId" argument, and opens
 * AlbumDetailFragment for the tapped set. onCreateView reads the arguments, then picks the default
 * icon and description text, loads the sets from MusicManager and attaches ArtistAdapter. The
 * adapter reads sets, inflater, description, defaultIcon and setId directly from this fragment, so
 * they must be assigned before it is asked for rows. onMusicListChanged reloads the sets and
 * refreshes the adapter.
 */
package com.prisario.music.activity.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;

import java.util.ArrayList;
import java.util.List;

import media.music.rmusicplayer.R;

public final class ArtistFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {
   /**
    * Raw list of MusicSet. It is replaced rather than changed on each reload, and the adapter
    * reads this field anew on every call.
    */
   List sets;
   int setId;
   int defaultIcon;
   private MainActivity mainActivity;
   private ListView listView;
   private ArtistAdapter adapter;
   private int titleId;
   String description;
   LayoutInflater inflater;

   @Override
   public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
      // The activity from BaseFragment is cast to MainActivity, which handles fragment navigation
      // for back and item clicks.
      this.mainActivity = (MainActivity)this.activity;
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         // Without arguments, setId and titleId stay 0.
         this.setId = arguments.getInt("setId");
         this.titleId = arguments.getInt("titleId");
      }

      // Chosen before the adapter exists, because every row uses it as the image placeholder.
      this.defaultIcon = MusicSet.getDefaultImageRes(this.setId);
      this.inflater = layoutInflater;
      // Text that follows the song count in each row.
      this.description = this.getString(R.string.des_all_music);
      View view = layoutInflater.inflate(R.layout.main_fragment_artist, null);
      // Only the folder list (set id -6) shows its own action bar
      if(this.setId == -6) {
         // Only this branch wires the back button, so onClick's back case can only occur for set
         // id -6.
         view.findViewById(R.id.music_action_bar).setVisibility(View.VISIBLE);
         ((TextView)view.findViewById(R.id.main_info_title)).setText(R.string.folder);
         view.findViewById(R.id.main_info_back).setOnClickListener(this);
      } else {
         view.findViewById(R.id.music_action_bar).setVisibility(View.GONE);
      }

      this.listView = (ListView)view.findViewById(R.id.music_list);
      // Loaded before the adapter is attached, so the first layout already has the sets.
      this.sets = MusicManager.getInstance().getMusicSets(this.setId);
      this.adapter = new ArtistAdapter(this);
      this.listView.setAdapter(this.adapter);
      this.listView.setOnItemClickListener(this);
      return view;
   }

   @Override
   public final void onMusicListChanged(ArrayList list) {
      this.sets = MusicManager.getInstance().getMusicSets(this.setId);
      // The adapter holds no copy, so notifying it after the field is reassigned is enough to
      // redraw with the new sets.
      this.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onClick(View view) {
      switch(view.getId()) {
      case R.id.main_info_back:
         this.mainActivity.popFragment();
         return;
      default:
      }
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      AlbumDetailFragment detailFragment = new AlbumDetailFragment();
      Bundle arguments = new Bundle();
      // The tapped set is passed under the "set" key to the detail fragment.
      arguments.putSerializable("set", this.adapter.getSet(position));
      detailFragment.setArguments(arguments);
      this.mainActivity.showFragment(detailFragment);
   }
}
