/*
 * Turns the dialog window into a panel that fills the screen width at the bottom of the screen.
 */
package com.prisario.music.activity.base;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从底部弹出、占满宽度的面板
 */
public class BasePanelFragment extends BaseDialogFragment {

	@Override
	public void onStart() {
		super.onStart();
		// This runs after super.onStart, so the dialog and its window are in place to adjust.
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
