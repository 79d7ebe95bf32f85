/*
 * Callback run once a new sort order has been saved, so the list can reload.
 */
package com.prisario.music.view;

/**
 * 排序方式改变后调用
 */
public interface OnOrderChangedListener {

	void onUpdate();
}
