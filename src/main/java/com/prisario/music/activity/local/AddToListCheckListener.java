/*
 * Writes one row's checkbox state into the fragment's checked array at the row's position. That
 * position must fall within the array, which is sized to the full song list.
 */
package com.prisario.music.activity.local;

import android.widget.CompoundButton;

/**
 * 把一行的勾选状态写入 fragment.checked
 */
final class AddToListCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AddToListAdapter adapter;
	private final int position;

	AddToListCheckListener(AddToListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.fragment.checked[position] = isChecked;
	}
}
