/*
 * Text field that catches the back key before the input method handles it, and on the key's
 * release runs a close action set by the caller.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入法打开时也能拦截返回键，抬起时执行关闭动作
 */
public final class CustomEditText extends EditText {
	/*返回键的动作*/
	private Runnable closeAction;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setCloseAction(Runnable closeAction) {
		this.closeAction = closeAction;
	}

	@Override
	public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the release runs the action and is consumed; the press still goes to super.
		// setCloseAction must have been called before any back release arrives.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			closeAction.run();
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
