// Stand-in for an outside app-wall ad service, which is not available here.
package com.prisario.appwall;

/**
 * Receives the text the app wall sends for its tile.
 */
public interface AppWallListener {

	void onAppWallText(String text);
}
