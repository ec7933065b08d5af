/*
 * Turns a picture file into a compact upload string by decoding it at a reduced power-of-two
 * scale, re-encoding it as JPEG and then as Base64 text.
 */
package com.lansatix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	/** Decodes the picture scaled down to about the asked size, as JPEG in Base64. */
	public static String getSampledBitmapBase64String(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// The factor keeps doubling while both halved sides still reach the request: a 4000x3000
		// file with a request of 800x600 stops at 4 (1000x750), because 8 would give 500x375.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP keeps the text on one line, with no line breaks inside it.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
