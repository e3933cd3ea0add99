/*
 * Fetches images for display. If a cached file already exists at imgDir + imgName, it is read
 * through MyFile; otherwise the image is downloaded from imgPath, saved with MyFile.saveFile and
 * returned. When anything fails, the default_lock drawable is used instead. DownZip streams any
 * URL straight to a file path.
 */
package com.zy.phone.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyrono.unlockearn.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class MyDownloadImg {

	public static int z = 0;

	private Context context;

	MyDownloadImg(Context context) {

		this.context = context;
	}
	public static Bitmap getBitmapImg(Context context, String imgPath,String imgDir,String imgName) {
		Bitmap bm=null;
		// The cache path is plain string concatenation, so imgDir needs a trailing separator: dir
		// "/a/" and name "b.png" give "/a/b.png".
		if (MyFile.existFile(imgDir + imgName)) {
			bm = MyFile.getSDFileBitmap(imgDir + imgName);
		} else {
			// A null or empty imgDir skips the download entirely and returns default_lock.
			if(imgDir!=null&&!imgDir.equals("")){
				try {
					URL url = new URL(imgPath);
					BufferedInputStream bis = new BufferedInputStream(url.openConnection().getInputStream());
					bm = BitmapFactory.decodeStream(bis);
					bis.close();
					MyFile.saveFile(bm, imgName, imgDir);
				} catch (Exception e) {
					e.printStackTrace();
					bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_lock);
				}
			}else{
				bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_lock);
			}
		}
		return bm;
	}
	public static Drawable getDrawableImg(Context context, String imgPath,String imgDir,String imgName) {
		Drawable dra;
		if (MyFile.existFile(imgDir + imgName)) {
			dra = MyFile.getSDFileDrawable(imgDir + imgName);
		} else {
			// Unlike getBitmapImg, this method has no empty-directory check, but a failed download
			// or save still yields default_lock.
			try {
				URL url = new URL(imgPath);
				BufferedInputStream bis = new BufferedInputStream(url.openConnection().getInputStream());
				Bitmap bm = BitmapFactory.decodeStream(bis);
				bis.close();
				MyFile.saveFile(bm, imgName, imgDir);
				dra = new BitmapDrawable(bm);
			} catch (Exception e) {
				e.printStackTrace();
				dra = context.getResources().getDrawable(R.drawable.default_lock);
			}
		}
		return dra;
	}

	public static boolean DownZip(String fileURL, String path) {
		// Only an IOException clears the flag. The file at path is created or overwritten and
		// filled in 1024-byte reads until the stream ends.
		boolean flag = true;
		try {
			URL url = new URL(fileURL);
			BufferedInputStream bis = new BufferedInputStream(url.openConnection().getInputStream());
			byte[] buf = new byte[1024];
			File file = new File(path);
			FileOutputStream outputStream = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(outputStream);
			int size = 0;
			while ((size = bis.read(buf)) != -1) {
				bos.write(buf, 0, size);
			}
			bis.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	
}
