// Missing from the tree: the app's PDF font helper, kept in VuDroid's package (VuDroid itself has no such class).
// It copies a font that the app ships in its assets to the app's files dir, where iText can open it by path.
// Written from this project's callers (CreatePDFThread).
package org.vudroid.pdfdroid;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PDFManager {

	private static final String TAG = "PDFManager";
	private static final String FONT_DIR = "fonts";

	/** The font that initAssetsFontLib made ready last. */
	private static String fontName;

	private PDFManager() {
	}

	/**
	 * Copies assets/fontName to <files dir>/fonts/fontName unless a complete copy is there already. False when the
	 * app ships no such asset or the copy fails.
	 */
	public static synchronized boolean initAssetsFontLib(Context context, String fontName) {
		File target = fontFile(context, fontName);
		InputStream in = null;
		OutputStream out = null;
		// The copy is written to a .part file and then renamed, so a failed copy never leaves a
		// short file at the font's path.
		File part = new File(target.getPath() + ".part");
		try {
			in = context.getAssets().open(fontName);
			long size = assetSize(context, fontName);
			// A copy whose length matches the asset is reused. When the size is unknown (-1), the
			// asset is always copied again.
			if (target.isFile() && size >= 0 && target.length() == size) {
				PDFManager.fontName = fontName;
				return true;
			}
			File dir = target.getParentFile();
			if (!dir.isDirectory() && !dir.mkdirs()) {
				Log.e(TAG, "cannot make " + dir);
				return false;
			}
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			// The old copy is deleted first, because renameTo is not sure to replace an existing
			// file.
			if (target.exists() && !target.delete() || !part.renameTo(target)) {
				Log.e(TAG, "cannot put the font at " + target);
				return false;
			}
			// fontName changes only after a complete copy, so getFontPath never points at a
			// partial file.
			PDFManager.fontName = fontName;
			return true;
		} catch (IOException e) {
			Log.e(TAG, "font " + fontName + " not copied", e);
			// Removes a half-written .part file.
			part.delete();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** The path of the font made ready by initAssetsFontLib, or null before it succeeded. */
	public static synchronized String getFontPath(Context context) {
		return fontName == null ? null : fontFile(context, fontName).getAbsolutePath();
	}

	private static File fontFile(Context context, String name) {
		return new File(new File(context.getFilesDir(), FONT_DIR), name);
	}

	/** The asset's length, or -1 when the packaging does not tell it (a compressed asset). */
	private static long assetSize(Context context, String name) {
		try {
			// A compressed asset makes openFd throw, so it gives -1.
			android.content.res.AssetFileDescriptor fd = context.getAssets().openFd(name);
			long length = fd.getLength();
			fd.close();
			return length;
		} catch (IOException e) {
			return -1;
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more to do with a stream that will not close
			}
		}
	}
}
