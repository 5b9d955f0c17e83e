/*
 * Stateless bitmap helpers reached through a lazily created shared instance. They decode and save
 * files, shrink a picture into a box, rotate it, and read the EXIF rotation, which rotate can take
 * as its angle.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	private static ImageUtil mImageUtil;

	public static ImageUtil get() {
		if (mImageUtil == null) {
			mImageUtil = new ImageUtil();
		}
		return mImageUtil;
	}

	public void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// Quality 100 is the highest setting. The stream is closed in finally even if compress
			// throws.
			bitmap.compress(format, 100, out);
		} finally {
			out.close();
		}
	}

	public Bitmap getFileBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	// 缩小到 width x height 以内, keepRatio 时保持宽高比
	public Bitmap reduce(Bitmap bitmap, int width, int height, boolean keepRatio) {
		// A bitmap already inside the box is returned as is, not copied.
		if (bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
			return bitmap;
		}
		float sx = (float) width / bitmap.getWidth();
		float sy = (float) height / bitmap.getHeight();
		if (keepRatio) {
			// E.g. 800x600 into 400x400 gives sx 0.5 and sy 0.667. With keepRatio both become 0.5,
			// giving 400x300; otherwise the result is 400x400.
			sx = sy = Math.min(sx, sy);
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * sx), Math.round(bitmap.getHeight() * sy), true);
	}

	public Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// EXIF 中记录的旋转角度
	public int getAngle(String path) throws IOException {
		switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			// Normal, unknown, flipped and transposed orientations all count as 0.
			return 0;
		}
	}
}
