/*
 * Tab bar for a ViewPager: setViewPager builds one centred text tab per adapter page in a
 * horizontally scrolling row, and the strip itself handles both tab clicks and page changes. A
 * click turns the tab's child index into a page number; a page change recolours every tab so that
 * only the selected one has the highlight colour. expandTabs only affects tabs built by a later
 * setViewPager call, and the tabs reflect the adapter's page count at the time setViewPager ran.
 */
package com.prisario.music.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的标签栏：每页一个文字标签，点击切换页面，当前页的标签高亮
 */
public final class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	/*选中与未选中的文字颜色*/
	private static final int SELECTED_COLOR = 0xFF1565C0;
	private static final int NORMAL_COLOR = 0xFF616161;

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	/*标签是否平分宽度*/
	private boolean expand;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the row to the strip's width when the tabs are narrower, which
		// the equal-weight layout of expanded tabs needs.
		setFillViewport(true);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 让标签平分宽度，在 setViewPager 之前调用
	 */
	public final void expandTabs() {
		expand = true;
	}

	public final void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(8, 0, 8, 0);
			tab.setOnClickListener(this);
			// Expanded tabs get width 0 and weight 1, so three tabs each take a third of the
			// width; otherwise each tab is as wide as its text and the row can scroll.
			tabsContainer.addView(tab, expand ? new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1f) : new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Colours the tabs for the page already showing, because no page-change callback fires for
		// it.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public final void onClick(View v) {
		// Tabs are added in page order and nothing else is added to the container, so the child
		// index equals the page position.
		pager.setCurrentItem(tabsContainer.indexOfChild(v));
	}

	@Override
	public final void onPageSelected(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
