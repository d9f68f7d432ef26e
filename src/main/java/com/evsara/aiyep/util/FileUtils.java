package com.evsara.aiyep.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.utils.ImageUtils;

import java.io.File;

/**
 * Picture files of the chat screen; the work is ImageUtils'.
 */
public class FileUtils {

	public static String getPathFromUri(Context context, Uri uri) {
		return ImageUtils.getMyPath(context, uri);
	}

	/** A new JPEG file in the folder (ImageUtils.getTempImagePathFile). */
	public static File createImageFile(String dir) {
		return ImageUtils.getTempImagePathFile(dir);
	}

	public static Bitmap decodeBitmap(String path, boolean original) {
		return ImageUtils.getSmallBitmap(path, original);
	}

	public static int readPictureDegree(String path) {
		return ImageUtils.readPictureDegree(path);
	}

	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		return ImageUtils.rotaingImageView(degree, bitmap);
	}

	/**
	 * Asks the media scanner to add the written file, so galleries show it.
	 */
	public static void refreshFile(String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(new File(path)));
		MainApplication.getInstance().sendBroadcast(intent);
	}
}
