/*
 * Singleton over one private preferences file holding play mode, fade, headset behaviour and list
 * sort; init must run before getInstance, which returns null until then. Setters use apply, so the
 * disk write happens in the background while reads see the new value at once.
 */
package com.prisario.music.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 播放器设置，保存在 SharedPreferences 中
 */
public final class PlayerSettings {

	private static PlayerSettings instance;

	private final SharedPreferences preferences;

	private PlayerSettings(Context context) {
		preferences = context.getSharedPreferences("player_settings", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		instance = new PlayerSettings(context);
	}

	public static PlayerSettings getInstance() {
		return instance;
	}

	public final int getPlayModeIndex() {
		// With nothing saved, the play mode index is 2.
		return preferences.getInt("play_mode", 2);
	}

	public final void setPlayModeIndex(int index) {
		preferences.edit().putInt("play_mode", index).apply();
	}

	public final boolean isFadeEnabled() {
		return preferences.getBoolean("fade", true);
	}

	public final void setFadeEnabled(boolean enabled) {
		preferences.edit().putBoolean("fade", enabled).apply();
	}

	public final boolean isPauseOnUnplug() {
		return preferences.getBoolean("pause_on_unplug", true);
	}

	public final void setPauseOnUnplug(boolean enabled) {
		preferences.edit().putBoolean("pause_on_unplug", enabled).apply();
	}

	public final boolean isResumeOnPlug() {
		return preferences.getBoolean("resume_on_plug", false);
	}

	public final void setResumeOnPlug(boolean enabled) {
		preferences.edit().putBoolean("resume_on_plug", enabled).apply();
	}

	/**
	 * 歌曲列表的排序方式，下标对应 MusicSortPopup 的选项
	 */
	public final int getSortIndex() {
		// Also indexes MusicManager's sort array, so values must stay within its three entries: 0,
		// 1 or 2.
		return preferences.getInt("sort", 0);
	}

	public final void setSortIndex(int index) {
		preferences.edit().putInt("sort", index).apply();
	}
}
