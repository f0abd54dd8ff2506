package com.mibevik.db;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mibevik.dbentity.SerialNumber;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.util.FindFiles;
import com.mibevik.util.Unzip;

import java.io.File;

/**
 * Last step of a program download: unpacks the package into the serial number's folder, records
 * the versions found in the package's folder (and the program's soft id), removes the package and
 * sends the "show" broadcast. Handler messages (obj = soft id, arg1 = arg2 = package size): 3
 * unpacking, 4 unpacked and recorded, 5 failed.
 */
public class SaveDataRunnable extends Thread {
	private final Context context;
	private final String diagPath;
	private final String zipPath;
	private final String unzipPath;
	private final X431PadSoftDTO dto;
	private final Handler handler;
	private final int length;
	private final String versionNo;
	private final String serialNo;

	/**
	 * @param diagPath the package's folder (.../<serial>/DIAGNOSTIC/VEHICLES/<package id>/)
	 * @param zipPath the downloaded package
	 * @param unzipPath the serial number's folder the package unpacks into
	 */
	public SaveDataRunnable(Context context, String diagPath, String zipPath, String unzipPath, X431PadSoftDTO dto,
			Handler handler, int length, String versionNo, String serialNo) {
		this.context = context;
		this.diagPath = diagPath;
		this.zipPath = zipPath;
		this.unzipPath = unzipPath;
		this.dto = dto;
		this.handler = handler;
		this.length = length;
		this.versionNo = versionNo;
		this.serialNo = serialNo;
	}

	@Override
	public void run() {
		String softId = dto.getSoftId();
		// Message 3 is sent before unpacking starts. arg1 and arg2 both carry the package size,
		// not a byte count.
		handler.obtainMessage(3, length, length, softId).sendToTarget();
		boolean saved = false;
		try {
			if (Unzip.SUCCESS.equals(Unzip.unZip(zipPath, unzipPath, false))) {
				DBDao dao = DBDao.getInstance(context);
				// A null, blank or non-numeric soft id (NPE or NumberFormatException) only skips
				// recording the id. The versions are still recorded.
				try {
					dao.saveSoftId(dto.getSoftPackageID(), Integer.parseInt(softId.trim()), dao.getConnection());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				int areaId = dao.queryAreaId(dto.getSoftPackageID(), dao.getConnection());
				SerialNumber found = FindFiles.getFilePathFromSD(diagPath, dto.getSoftPackageID(), areaId, serialNo);
				// The versions are recorded only when some were found and a folder named after
				// versionNo exists. Otherwise saved stays false and message 5 follows.
				if (found.getCarList().size() > 0 && new File(diagPath + versionNo).isDirectory()) {
					saved = dao.addToCarVer(found, dao.getConnection()) > 0;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			new File(zipPath).delete();
			handler.obtainMessage(saved ? 4 : 5, length, length, softId).sendToTarget();
			context.sendBroadcast(new Intent("show"));
		}
	}
}
