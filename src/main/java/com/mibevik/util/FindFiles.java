package com.mibevik.util;

import android.content.Context;

import com.mibevik.dbentity.CarVersion;
import com.mibevik.dbentity.SerialNumber;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Reads the programs stored on the storage. Layout: <product folder>/<serial number>/DIAGNOSTIC/
 * VEHICLES/<package id>/<version>/, version folders named like "V12.34"; the languages of a
 * version are the suffixes of its files named <name>_<language>.<extension>, e.g. TEXT_EN.DAT
 * (languages as AndroidToLan names them: CN, EN).
 */
public class FindFiles {
	public static final String VEHICLES = "DIAGNOSTIC/VEHICLES/";
	/**
	 * The whole name must match: "V12.34", "v1" and "V1.2.3" pass; "12.34", "V12." and "V1a" fail.
	 */
	private static final Pattern VERSION_DIR = Pattern.compile("[Vv]\\d+(\\.\\d+)*");

	/**
	 * The versions and languages of one package found in its folder (.../VEHICLES/<package id>/);
	 * a serial number with an empty list when there are none.
	 */
	public static SerialNumber getFilePathFromSD(String packageDir, String softPackageId, int areaId, String serialNo) {
		SerialNumber serialNumber = new SerialNumber();
		serialNumber.setSerialNo(serialNo);
		List<CarVersion> cars = new ArrayList<CarVersion>();
		// This gives one entry per version and language. A version without any language file adds
		// nothing.
		for (File versionDir : versionDirs(new File(packageDir))) {
			for (String lan : languages(versionDir)) {
				CarVersion car = new CarVersion();
				car.setSoftPackageId(softPackageId);
				car.setVersionNo(versionDir.getName());
				car.setLanName(lan);
				car.setAreaId(areaId);
				car.setPath(versionDir.getPath() + "/");
				cars.add(car);
			}
		}
		serialNumber.setCarList(cars);
		return serialNumber;
	}

	/**
	 * When the programs under a VEHICLES folder last changed ("yyyy-MM-dd HH:mm:ss", the newest
	 * version folder), "" when it holds none.
	 */
	public static String getsoftidFile(Context context, String vehiclesDir) {
		// A stays at 0 means none was found. lastModified also gives 0 for a folder it cannot
		// read, which then counts as none.
		long newest = 0;
		File[] packages = new File(vehiclesDir).listFiles();
		for (int i = 0; packages != null && i < packages.length; i++) {
			if (!packages[i].isDirectory()) {
				continue;
			}
			for (File versionDir : versionDirs(packages[i])) {
				newest = Math.max(newest, versionDir.lastModified());
			}
		}
		if (newest == 0) {
			return "";
		}
		// Locale.US keeps the digits Western on every device. The time is in the device's default
		// time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(newest));
	}

	/**
	 * The serial number folders in a product folder (those holding DIAGNOSTIC/VEHICLES), by name.
	 */
	public static List<String> getSerialNos(String productDir) {
		List<String> list = new ArrayList<String>();
		File[] dirs = new File(productDir).listFiles();
		if (dirs == null) {
			return list;
		}
		// The sort is by path text, not by number: "10" comes before "9".
		Arrays.sort(dirs);
		for (File dir : dirs) {
			if (dir.isDirectory() && new File(dir, VEHICLES).isDirectory()) {
				list.add(dir.getName());
			}
		}
		return list;
	}

	/**
	 * The package folders under one serial number's VEHICLES folder, by name.
	 */
	public static List<File> getPackageDirs(String productDir, String serialNo) {
		List<File> list = new ArrayList<File>();
		// productDir must end with "/", since the path is built by concatenation.
		File[] dirs = new File(productDir + serialNo + "/" + VEHICLES).listFiles();
		if (dirs == null) {
			return list;
		}
		Arrays.sort(dirs);
		for (File dir : dirs) {
			if (dir.isDirectory()) {
				list.add(dir);
			}
		}
		return list;
	}

	private static List<File> versionDirs(File packageDir) {
		List<File> list = new ArrayList<File>();
		File[] dirs = packageDir.listFiles();
		if (dirs == null) {
			return list;
		}
		// Ordered by name, so "V10.00" comes before "V9.00", not in version order.
		Arrays.sort(dirs);
		for (File dir : dirs) {
			if (dir.isDirectory() && VERSION_DIR.matcher(dir.getName()).matches()) {
				list.add(dir);
			}
		}
		return list;
	}

	private static List<String> languages(File versionDir) {
		List<String> list = new ArrayList<String>();
		File[] files = versionDir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (!files[i].isFile()) {
				continue;
			}
			// Locale.US keeps the upper-casing independent of the device language (for example,
			// Turkish "i"). The match therefore ignores the file's case.
			String name = files[i].getName().toUpperCase(Locale.US);
			int dot = name.lastIndexOf('.');
			// Only the last extension is cut: "TEXT_EN.DAT" gives "TEXT_EN", "A_EN.B.DAT" gives
			// "A_EN.B" (no match). A name starting with "." stays whole.
			String base = dot > 0 ? name.substring(0, dot) : name;
			for (String lan : AndroidToLan.LAN_NAMES) {
				// Each language is listed once however many files carry it, in file listing order.
				if (base.endsWith("_" + lan) && !list.contains(lan)) {
					list.add(lan);
				}
			}
		}
		return list;
	}
}
