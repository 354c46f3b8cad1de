/*
 * Looks up app images saved earlier to the SD card, keyed by the last path segment of their URL.
 */
package com.abc.mm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtil {
	// 图片预先下载到此目录，文件名取URL最后一段
	private static final String IMAGE_PATH = "/mnt/sdcard/ymm/image/";

	/**
	 * 读取已下载到SD卡的图片，不存在时返回null
	 */
	public static Bitmap readBmpFromSdCard(String url) {
		if (url == null) {
			return null;
		}
		// For example, ".../icons/a.png" maps to a.png in IMAGE_PATH. A URL with no slash uses the
		// whole string, since lastIndexOf gives -1 and the substring starts at 0.
		File file = new File(IMAGE_PATH + url.substring(url.lastIndexOf('/') + 1));
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
