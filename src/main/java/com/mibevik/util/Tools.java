package com.mibevik.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.StatFs;

import com.mibevik.entity.EasyDiagConstant;
import com.renvenix.x431frame.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Device and text helpers of the screens.
 */
public class Tools {
	/** The side of the QR code pictures, in pixels. */
	public static final int QR_SIZE = 300;

	/** True when an app with this package name is installed. */
	public static boolean isPackageName_Exist(Context context, String packageName) {
		if (context == null || packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// Flags 0: the call only asks whether the package exists.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when the storage of the program folder (EasyDiagConstant.LOCAL_SERIALNO_PATH, or the
	 * nearest folder above it that exists) has at least sizeMb megabytes free.
	 */
	public static boolean isAvaiableSpace(int sizeMb) {
		File dir = new File(EasyDiagConstant.LOCAL_SERIALNO_PATH);
		// StatFs needs an existing path. If the folder is not created yet, the storage of its
		// nearest existing parent is measured.
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		if (dir == null) {
			return false;
		}
		long free;
		try {
			StatFs stat = new StatFs(dir.getPath());
			free = stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			// This fallback covers paths StatFs cannot read; getUsableSpace gives 0 when it cannot
			// tell.
			free = dir.getUsableSpace();
		}
		// The long math avoids int overflow: 3000 MB is 3,145,728,000 bytes, more than an int
		// holds.
		return free >= (long) sizeMb * 1024L * 1024L;
	}

	/**
	 * A list text built as "A、B、" without its trailing separator ("A、B"); null gives "".
	 */
	public static String getFormatResult(String text) {
		if (text == null) {
			return "";
		}
		String result = text.trim();
		// The loop strips several separators in a row: "A、B、," becomes "A、B".
		while (result.endsWith("、") || result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * The name of a technician level code ("1" is the first entry of R.array.maintenance_leve);
	 * "" for an empty or unknown code.
	 */
	public static String getMaintenanceLeve(String code, Context context) {
		if (code == null || code.trim().length() == 0) {
			return "";
		}
		String[] names = context.getResources().getStringArray(R.array.maintenance_leve);
		try {
			// "1" maps to index 0. "0", negative numbers, and codes past the array end give "".
			int index = Integer.parseInt(code.trim()) - 1;
			if (index >= 0 && index < names.length) {
				return names[index];
			}
		} catch (NumberFormatException e) {
			// not a level number
		}
		return "";
	}

	/**
	 * The highest row index a data-stream graph may show for this product (pref PRODUCT_TYPE): the
	 * phone products (EasyDiag*) graph up to 4 rows (index 3), the others up to 6 (index 5). A
	 * current value that is already set (0 or more) is kept.
	 */
	public static int distinguishBetweenProjects(Context context, int current) {
		// Callers pass a negative value to get the product default.
		if (current >= 0) {
			return current;
		}
		String product = MySharedPreferences.getStringValue(context, "PRODUCT_TYPE");
		if (product != null && product.startsWith("EasyDiag")) {
			return 3;
		}
		return 5;
	}

	/**
	 * A QR code picture (QR_SIZE square, black on white) of the text (UTF-8), as the user's card
	 * shows it; null for an empty text.
	 */
	public static Bitmap Create2DCode(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A one-module quiet zone leaves more of the 300 px for the code itself.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// The matrix can come out larger than requested, so its own size is used.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row: (x, y) sits at y * width + x.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
