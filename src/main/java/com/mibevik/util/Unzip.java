package com.mibevik.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded packages (programs, documents).
 */
public class Unzip {
	public static final String SUCCESS = "success";

	/**
	 * Unpacks zipPath into the folder destDir (created when missing), keeping the folders of the
	 * package; deleteZip removes the package afterwards. Returns "success", or the reason of the
	 * failure. An entry that would land outside destDir fails the whole package.
	 */
	public static String unZip(String zipPath, String destDir, boolean deleteZip) {
		File zip = new File(zipPath);
		if (!zip.isFile()) {
			return "no such file: " + zipPath;
		}
		ZipFile zipFile = null;
		try {
			File dest = new File(destDir);
			if (!dest.isDirectory() && !dest.mkdirs()) {
				return "cannot create " + destDir;
			}
			// The trailing separator stops "/out2" from passing as inside "/out".
			String root = dest.getCanonicalPath() + File.separator;
			zipFile = new ZipFile(zip);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(dest, entry.getName());
				// The canonical path resolves ".." and links, so an entry like "../x" fails the
				// package. Files already written stay.
				if (!target.getCanonicalPath().startsWith(root)) {
					return "entry outside the folder: " + entry.getName();
				}
				if (entry.isDirectory()) {
					// The result of mkdirs is not checked. A failure shows up when a file inside
					// it is written.
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				// Entries can arrive without their own folder entries, so parent folders are
				// created here.
				if (parent != null && !parent.isDirectory()) {
					parent.mkdirs();
				}
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return e.toString();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The package is deleted only after success; on failure it is kept.
		if (deleteZip) {
			zip.delete();
		}
		return SUCCESS;
	}
}
