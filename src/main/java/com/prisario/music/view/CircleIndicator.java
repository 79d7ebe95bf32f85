/*
 * Dot indicator for a ViewPager: setViewPager builds one dot per page and registers itself as the
 * pager's page listener, and onPageSelected redraws every dot so only the current page's dot is
 * selected.
 */
package com.prisario.music.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import media.music.rmusicplayer.R;

/**
 * 页面指示器：每页一个圆点，当前页的圆点换成选中的图片
 */
public final class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	/*当前页*/
	private int currentIndex;

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setViewPager(ViewPager pager) {
		// Clearing first lets setViewPager be called again without doubling the dots.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			ImageView dot = new ImageView(getContext());
			// Padding is in pixels, not dp.
			dot.setPadding(8, 0, 8, 0);
			addView(dot);
		}
		pager.setOnPageChangeListener(this);
		// Called directly so the dots are right before any page change.
		onPageSelected(pager.getCurrentItem());
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public final void onPageSelected(int position) {
		currentIndex = position;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == position ? R.drawable.indicator_selected
					: R.drawable.indicator_normal);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
