/*
 * Logs milliseconds elapsed since start; the start time is one static field, so overlapping
 * timings share it.
 */
package com.prisario.music.util;

import android.util.Log;

/**
 * 记录一段代码的耗时
 */
public final class TimeLogger {

	private static long startTime;

	private TimeLogger() {
	}

	public static void start() {
		startTime = System.currentTimeMillis();
	}

	public static void end(String tag) {
		Log.d("TimeLogger", tag + " : " + (System.currentTimeMillis() - startTime) + "ms");
	}
}
