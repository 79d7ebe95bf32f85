/*
 * Holds the current play mode as an index into four parallel tables of mode value, icon, white
 * icon and title. The index is read from PlayerSettings on construction and saved back on every
 * change. nextMode cycles through 0 to 3 and back to 0, and setRandomMode jumps to index 3. The
 * stored index is used as is, so it must lie between 0 and 3.
 */
package com.prisario.music.model.playback;

import media.music.rmusicplayer.R;

import com.prisario.music.util.PlayerSettings;

/**
 * 播放模式
 */
public final class PlayMode {
    // 播放模式取值
    private static final int[] modeValues = { 0, 1, 2, 3 };

    // 当前播放模式下标
    private int index = 0;

    /**
     * All four tables are ordered by index, so an entry added to one must be added to the others
     * at the same position.
     */
    private static final int[] modeIcons = { R.drawable.mode_single_cycle,
	    R.drawable.mode_list, R.drawable.mode_list_cycle,
	    R.drawable.mode_random };

    private static final int[] modeIconsWhite = {
	    R.drawable.mode_single_cycle_white, R.drawable.mode_list_white,
	    R.drawable.mode_list_cycle_white, R.drawable.mode_random_white };

    private static final int[] modeTitles = { R.string.play_mode_one_cycle,
	    R.string.play_mode_list, R.string.play_mode_list_cycle,
	    R.string.play_mode_list_rand };

    public PlayMode() {
	this.index = PlayerSettings.getInstance().getPlayModeIndex();
    }

    public final int getModeValue() {
	return modeValues[index];
    }

    public final void nextMode() {
	index++;
	// Wraps after the last entry, so index 3 goes to 0.
	index = index > (modeValues.length - 1) ? 0 : index;
	PlayerSettings.getInstance().setPlayModeIndex(index);
    }

    public final void setRandomMode() {
	index = 3;
	PlayerSettings.getInstance().setPlayModeIndex(index);
    }

    public final int getModeIcon() {
	return modeIcons[index];
    }

    public final int getModeIconWhite() {
	return modeIconsWhite[index];
    }

    public final int getModeTitle() {
	return modeTitles[index];
    }
}
