// Stand-in for an outside app-wall ad service, which is not available here.
package com.prisario.appwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the extra "text" of an app-wall text broadcast to the listener.
 */
public final class AppWallReceiver extends BroadcastReceiver {
	private final AppWallListener listener;

	public AppWallReceiver(AppWallListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		context.registerReceiver(this, new IntentFilter("com.prisario.appwall.ACTION_APP_WALL_TEXT"));
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onAppWallText(intent.getStringExtra("text"));
	}
}
