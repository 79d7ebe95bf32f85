/*
 * Deletes a file by path, returning false for a null path or a failed delete.
 */
package com.prisario.music.util;

import java.io.File;

public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * 删除文件，返回是否删除成功
	 */
	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}
}
