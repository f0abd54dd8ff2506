package com.mibevik.expedition.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Checks of the connector firmware folder (EasyDiagConstant.DOWBIN_UPGRADE_PATH).
 */
public class DbscarUpgradeUtil {
	/** The version file of the folder. */
	public static final String INI_NAME = "DOWNLOAD.ini";

	/**
	 * True when the firmware folder is complete: it holds DOWNLOAD.ini with a "key=version" line
	 * whose version is not blank, and at least one non-empty firmware file besides it.
	 */
	public static boolean inspectIntegrity(String path) {
		File dir = new File(path);
		File ini = new File(dir, INI_NAME);
		// A missing folder or a missing ini means the folder is incomplete.
		if (!dir.isDirectory() || !ini.isFile()) {
			return false;
		}
		if (readVersion(ini) == null) {
			return false;
		}
		return hasFirmware(dir);
	}

	/** The version of the first "key=value" line of the ini file, null when there is none. */
	static String readVersion(File ini) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(ini), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int eq = line.indexOf('=');
				// A line starting with '=' is skipped, and so is a blank value. With "VER= " then
				// "VER=1.0", the result is "1.0".
				if (eq > 0 && line.substring(eq + 1).trim().length() > 0) {
					return line.substring(eq + 1).trim();
				}
			}
		} catch (IOException e) {
			// A read error counts as no version.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private static boolean hasFirmware(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null when the folder cannot be listed.
		if (files == null) {
			return false;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subfolders are searched too. An ini at any depth, and any empty file, does not
				// count as firmware.
				if (hasFirmware(f)) {
					return true;
				}
			} else if (!f.getName().equalsIgnoreCase(INI_NAME) && f.length() > 0) {
				return true;
			}
		}
		return false;
	}
}
