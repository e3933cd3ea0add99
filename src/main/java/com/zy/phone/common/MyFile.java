/*
 * Static helpers for image files and folders at given paths: saving a bitmap as PNG, reading it
 * back as a Bitmap or Drawable, checking existence and deleting recursively.
 */
package com.zy.phone.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on the SD card: cached images and downloads.
 */
public class MyFile {

	public static boolean existFile(String path) {
		return new File(path).exists();
	}

	/**
	 * 保存图片: makes dir when missing and writes bm there as a PNG named name; with no image (a reply
	 * that did not decode) it fails before any file is made, so the image is fetched again later.
	 */
	public static void saveFile(Bitmap bm, String name, String dir) throws IOException {
		if (bm == null) {
			throw new IOException("not an image: " + name);
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(new File(dirFile, name));
		try {
			// PNG is lossless, so the quality value 100 has no effect. The stream is closed in
			// finally even if writing throws.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	public static Bitmap getSDFileBitmap(String path) {
		// Returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	public static Drawable getSDFileDrawable(String path) {
		return Drawable.createFromPath(path);
	}

	/**
	 * 删除文件或文件夹 (with everything under it).
	 */
	public static void deleteFile(String path) {
		deleteFile(new File(path));
	}

	/**
	 * Deletes depth first, so a directory's children go before the directory itself, since
	 * File.delete fails on a non-empty directory. listFiles can return null, for example when the
	 * directory is unreadable, and is then skipped.
	 */
	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}
}
