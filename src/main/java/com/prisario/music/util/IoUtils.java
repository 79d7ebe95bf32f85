/*
 * Closes a stream quietly: null is skipped and an IOException is printed, not thrown.
 */
package com.prisario.music.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

	private IoUtils() {
	}

	/**
	 * 关闭流，null 时什么也不做
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
