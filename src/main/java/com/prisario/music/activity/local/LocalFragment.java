/*
 * Builds a three-tab pager of local music: a SongListFragment for a set with id -1, then two
 * ArtistFragment instances given set ids -4 and -5 with the artist and album titles. Fragments and
 * tab titles are added in the same order, because MusicPlayPagerAdapter receives them as parallel
 * lists. The tab strip is bound to the pager after the adapter is set. The back button pops the
 * fragment back stack.
 */
package com.prisario.music.activity.local;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.adapter.MusicPlayPagerAdapter;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import media.music.rmusicplayer.R;

public final class LocalFragment extends BaseFragment implements View.OnClickListener {
   private PagerSlidingTabStrip tabStrip;
   private ViewPager pager;

   @Override
   public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
      View view = layoutInflater.inflate(R.layout.main_fragment_local, null);
      view.findViewById(R.id.local_back).setOnClickListener(this);
      this.tabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);
      this.tabStrip.expandTabs();
      this.pager = (ViewPager)view.findViewById(R.id.pager);
      List fragments = new ArrayList();
      List titles = new ArrayList();
      // Set id -1 is what SongListFragment checks to hide its action bar and show the second sort
      // button.
      MusicSet localSet = new MusicSet(-1, this.getString(R.string.local_music), 0);
      SongListFragment songListFragment = new SongListFragment();
      Bundle songArguments = new Bundle();
      songArguments.putSerializable("set", localSet);
      songListFragment.setArguments(songArguments);
      fragments.add(songListFragment);
      titles.add(this.getString(R.string.all_music));
      ArtistFragment artistFragment = new ArtistFragment();
      Bundle artistArguments = new Bundle();
      // Only setId and titleId are passed; ArtistFragment loads its own sets from MusicManager.
      artistArguments.putInt("setId", -4);
      artistArguments.putInt("titleId", R.string.artist);
      artistFragment.setArguments(artistArguments);
      fragments.add(artistFragment);
      titles.add(this.getString(R.string.artist));
      ArtistFragment albumFragment = new ArtistFragment();
      Bundle albumArguments = new Bundle();
      albumArguments.putInt("setId", -5);
      albumArguments.putInt("titleId", R.string.album);
      albumFragment.setArguments(albumArguments);
      fragments.add(albumFragment);
      titles.add(this.getString(R.string.album));
      // The child fragment manager keeps the page fragments nested inside this fragment.
      MusicPlayPagerAdapter pagerAdapter = new MusicPlayPagerAdapter(this.getChildFragmentManager(), fragments, titles);
      this.pager.setAdapter(pagerAdapter);
      // Bound only after the pager has its adapter, so the strip has pages to build tabs from.
      this.tabStrip.setViewPager(this.pager);
      return view;
   }

   @Override
   public final void onClick(View view) {
      if(view.getId() == R.id.local_back) {
         // Pops through this fragment's own manager, unlike ArtistFragment, which goes through
         // MainActivity.popFragment.
         this.getFragmentManager().popBackStack();
      }

   }
}
