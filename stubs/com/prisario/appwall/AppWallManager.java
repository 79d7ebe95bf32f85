// Stand-in for an outside app-wall ad service, which is not available here.
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public final class AppWallManager {

	/**
	 * The stand-in serves no apps.
	 */
	public static int getAppCount(Context context) {
		return 0;
	}

	public static void showAppWall(Activity activity) {
		Toast.makeText(activity, "This app wall stand-in serves no apps", Toast.LENGTH_SHORT).show();
	}
}
