/*
 * Shrinks a picture for upload in two stages: decodeBitmap loads an image file at reduced
 * resolution, and compressBitmap encodes a bitmap as JPEG at falling quality until it fits a size
 * limit.
 */
package com.renvenix.sharesdk.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 压缩图片
 */
public class BitmapTool {
	/**
	 * The first decode reads only the dimensions. The second subsamples by the longer side divided
	 * by its limit, using integer division. For example, 1920x1080 with maxWidth 480 gives scale
	 * 4, while 900 wide gives 900/480 = 1, so there is no reduction.
	 */
	public static Bitmap decodeBitmap(String file,int maxWidth, int maxHeight) {
    	Bitmap bitmap = null;
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(file, options);
    	int width = options.outWidth;
    	int height = options.outHeight;
    	int scale = 1;
    	if (width > height) {
    		if (width > maxWidth) {
    			scale = width / maxWidth;
    		}
    	} else {
    		if (height > maxHeight) {
    			scale = height / maxHeight;
    		}
    	}
    	if (scale <= 0) {
    		scale = 1;
    	}
    	options.inJustDecodeBounds = false;
    	options.inSampleSize = scale;
    	bitmap = BitmapFactory.decodeFile(file, options);
    	return bitmap;
    }
	/**
	 * Tries quality 100, 95 and so on down to 5, which is 20 attempts. It returns the first
	 * encoding whose size in truncated kilobytes is below maxSize, so 1,048,575 bytes counts as
	 * 1023 and passes a 1024 limit. If no quality is small enough, it returns null.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, int maxSize) {
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    	byte[] data = null;
		for (int quality = 100; quality > 0; quality -= 5) {
			os.reset();
			bitmap.compress(format, quality, os);
			data = os.toByteArray();
			int fileSize = data.length / 1024;
			if (fileSize < maxSize) {
				return data;
			}
		}
		return null;
	}
}
