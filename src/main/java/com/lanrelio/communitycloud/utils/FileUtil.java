/*
 * Builds a local file path for a downloaded install package from its URL.
 */
package com.lanrelio.communitycloud.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 文件路径
 */
public class FileUtil {

	/**
	 * 下载安装包的本地路径: 应用的外部文件目录(没有时用内部目录)下, 以 url 最后一段路径命名并以 .apk 结尾。
	 * 例如 http://host/version/download?tokenId=1 得到 .../files/download.apk
	 */
	public static String getPath(Context context, String url) {
		String name = Uri.parse(url).getLastPathSegment();
		// getLastPathSegment returns null when the URL has no path, such as a bare host.
		if (name == null) {
			name = "download";
		}
		if (!name.endsWith(".apk")) {
			name += ".apk";
		}
		// getExternalFilesDir returns null when external storage is unavailable, hence the
		// internal fallback.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return new File(dir, name).getPath();
	}
}
