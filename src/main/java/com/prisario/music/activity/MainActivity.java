/*
 * Hosts the app's fragment screens above a bottom bar that shows the current song and a play/pause
 * label and opens the play queue. The activity joins the application's queueListeners in onCreate
 * and leaves it in onDestroy, and between those the playback controller's callbacks keep the bar's
 * title and label current. Other screens navigate with showFragment and popFragment, which share
 * one container and its back stack. The settings popup reads and writes PlayerSettings directly.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.prisario.music.activity.base.MusicQueueListener;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.local.MainFragment;
import com.prisario.music.activity.local.PlayPagerFragment;
import com.prisario.music.dialog.CurrentListFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.PlayerSettings;

import java.util.ArrayList;

import media.music.rmusicplayer.R;

/**
 * 主界面：上方是 fragment 容器，下方是显示当前歌曲、播放/暂停和播放队列的底栏
 */
public final class MainActivity extends FragmentActivity implements MusicQueueListener, View.OnClickListener,
		PopupMenu.OnMenuItemClickListener {
	/*当前歌名，播放/暂停*/
	private TextView titleView;
	private TextView playView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		titleView = (TextView) findViewById(R.id.main_bar_title);
		playView = (TextView) findViewById(R.id.main_bar_play);
		titleView.setOnClickListener(this);
		playView.setOnClickListener(this);
		findViewById(R.id.main_bar_queue).setOnClickListener(this);
		MyApplication app = (MyApplication) getApplication();
		app.queueListeners.add(this);
		// 底栏先显示当前的状态
		onMusicChanged(app.playController.getPlayQueue().getCurrentMusic());
		onFlagChanged(app.playController.getPlayer().isPlaying());
		// On recreation the fragment manager restores the earlier fragments itself, so adding
		// MainFragment again would put a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, new MainFragment())
					.commit();
		}
	}

	@Override
	protected void onDestroy() {
		((MyApplication) getApplication()).queueListeners.remove(this);
		super.onDestroy();
	}

	/**
	 * 替换容器中的 fragment，返回键回到上一个
	 */
	public void showFragment(Fragment fragment) {
		// Using replace together with addToBackStack(null) means the Back key, or popFragment,
		// brings back the previous fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment)
				.addToBackStack(null).commit();
	}

	public void popFragment() {
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * 设置菜单，挂在主页的菜单按钮上
	 */
	public void openMenu() {
		// The popup is built fresh on each call, so its check marks always show the current
		// PlayerSettings values. It anchors to main_info_menu, which must exist in the current
		// layout.
		PopupMenu popup = new PopupMenu(this, findViewById(R.id.main_info_menu));
		Menu menu = popup.getMenu();
		PlayerSettings settings = PlayerSettings.getInstance();
		menu.add(0, 0, 0, R.string.menu_scan);
		menu.add(0, 1, 1, R.string.menu_fade).setCheckable(true).setChecked(settings.isFadeEnabled());
		menu.add(0, 2, 2, R.string.menu_pause_unplug).setCheckable(true).setChecked(settings.isPauseOnUnplug());
		menu.add(0, 3, 3, R.string.menu_resume_plug).setCheckable(true).setChecked(settings.isResumeOnPlug());
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		PlayerSettings settings = PlayerSettings.getInstance();
		// Item ids 0 to 3 are the ones given in openMenu. The popup does not flip the check mark
		// itself, so the new setting is the inverse of the shown state: an item shown checked
		// writes false.
		switch (item.getItemId()) {
		case 0:
			startActivity(new Intent(this, ScanMusicActivity.class));
			break;
		case 1:
			settings.setFadeEnabled(!item.isChecked());
			break;
		case 2:
			settings.setPauseOnUnplug(!item.isChecked());
			break;
		case 3:
			settings.setResumeOnPlug(!item.isChecked());
			break;
		}
		// Every click is reported as handled, including unknown ids.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_bar_title:
			showFragment(new PlayPagerFragment());
			break;
		case R.id.main_bar_play:
			// Playback is toggled through the service, not the player, and the label follows later
			// through onFlagChanged.
			MusicPlayService.sendAction(this, "music_action_toggle");
			break;
		case R.id.main_bar_queue:
			// The queue is shown as a dialog rather than placed in the fragment container, so the
			// back stack is left unchanged.
			new CurrentListFragment().show(getSupportFragmentManager(), null);
			break;
		}
	}

	@Override
	public void onFlagChanged(boolean playing) {
		playView.setText(playing ? R.string.bar_pause : R.string.bar_play);
	}

	/**
	 * The index, refresh, reset and queue callbacks do nothing here, because the bar only needs
	 * the song and the play state.
	 */
	@Override
	public void onIndexChanged(int index) {
	}

	@Override
	public void onMusicChanged(Music music) {
		// 没有歌曲时显示应用名
		titleView.setText(music == null ? getString(R.string.app_name) : music.getTitle());
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void setQueue(ArrayList queue) {
	}
}
