package com.mibevik.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expedition.client.DbscarUpgradeUtil;
import com.mibevik.md5.MD5;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.Unzip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the connector firmware (the "Firmware" row of a batch download) the way DownloadTask
 * downloads a program, and unpacks it into the firmware folder (LOCAL_SERIALNO_PATH +
 * DOWBIN_UPGRADE_PATH) with its DOWNLOAD.ini (Version=...), whose version is recorded for the
 * firmware check. Handler messages (obj = soft id, arg1 = bytes, arg2 = size): 0 failed, 1 progress,
 * 2 downloaded, 3 unpacking, 4 unpacked, 5 unpacking failed; then the "show" broadcast.
 */
public class DownloadBinNewVersion implements Runnable {
	/** The firmware folder's version file. */
	public static final String INI_NAME = "DOWNLOAD.ini";

	private final Context context;
	private final Handler handler;
	private final X431PadSoftDTO dto;
	private final String softId;
	private final String serialNo;
	private final String storePath = EasyDiagConstant.UPLOAD_ZIP_PATH;

	public DownloadBinNewVersion(Context context, Handler handler, X431PadSoftDTO dto, String serialNo) {
		this.context = context;
		this.handler = handler;
		this.dto = dto;
		// softId is read once here. It is the duplicate key used by DownloadBinManager.
		this.softId = dto.getSoftId();
		// like DownloadTask: the serial of the stored login, not the one passed
		this.serialNo = MySharedPreferences.getStringValue(context, "serialNoKey");
	}

	public String getFileId() {
		return softId;
	}

	@Override
	public void run() {
		String versionDetailId = dto.getVersionDetailId();
		String cc = MySharedPreferences.getStringValue(context, "CCKey");
		String token = MySharedPreferences.getStringValue(context, "TokenKey");
		// The values go into the form body as they are, without URL encoding.
		String data = "easySystem=1&serialNo=" + serialNo + "&versionDetailId=" + versionDetailId;
		// sign hashes "1", the serial, versionDetailId and the token in this order.
		String sign = MD5.getMD5Str("1" + serialNo + versionDetailId + token);
		// For example, version 1.02.003 gives DOWNLOAD_BIN_1_02_003.zip, and a null version gives
		// DOWNLOAD_BIN_null.zip.
		String zipName = "DOWNLOAD_BIN_" + String.valueOf(dto.getVersionNo()).replace(".", "_") + ".zip";
		String zipPath = storePath + zipName;
		int contentLength;
		InputStream in = null;
		OutputStream out = null;
		try {
			URL url = new URL(InterfaceDao.search(InterfaceConfig.PUBLICSOFT_DOWNLOAD_DIAG_SOFT));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(60 * 1000);
			con.setRequestMethod("POST");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			con.setRequestProperty("cc", cc);
			con.setRequestProperty("sign", sign);
			con.setDoInput(true);
			con.setDoOutput(true);
			OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
			osw.write(data);
			osw.flush();
			osw.close();
			in = con.getInputStream();
			contentLength = con.getContentLength();
			// An unknown (-1) or zero length fails at once, because completeness is judged against
			// this length below.
			if (contentLength <= 0) {
				failed(0, 0);
				return;
			}
			File store = new File(storePath);
			if (!store.exists()) {
				store.mkdirs();
			}
			out = new FileOutputStream(zipPath);
			byte[] bytes = new byte[4096];
			int len;
			int count = 0;
			while ((len = in.read(bytes)) != -1) {
				out.write(bytes, 0, len);
				count += len;
				// Only the latest progress message stays queued, so a fast download does not flood
				// the handler.
				handler.removeMessages(1);
				handler.obtainMessage(1, count, contentLength, softId).sendToTarget();
			}
			// The file is closed before the size check. Setting out to null keeps finally from
			// closing it a second time.
			out.close();
			out = null;
			// A stream that ends early is reported as message 0 with the bytes received, and
			// nothing is unpacked.
			if (count != contentLength) {
				failed(count, contentLength);
				return;
			}
			handler.obtainMessage(2, count, contentLength, softId).sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			failed(0, 0);
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
			failed(0, 0);
			return;
		} finally {
			close(in);
			close(out);
		}
		// This is reached only after a complete download, with both streams closed in finally.
		unpack(zipPath, contentLength);
	}

	/** Unpacks the firmware over the old one, writes DOWNLOAD.ini and records the version. */
	private void unpack(String zipPath, int length) {
		handler.obtainMessage(3, length, length, softId).sendToTarget();
		boolean ok = false;
		try {
			String binDir = EasyDiagConstant.LOCAL_SERIALNO_PATH + EasyDiagConstant.DOWBIN_UPGRADE_PATH;
			File dir = new File(binDir);
			// The old contents are removed first so no files of the previous firmware mix with the
			// new ones.
			deleteContents(dir);
			if (Unzip.SUCCESS.equals(Unzip.unZip(zipPath, binDir, true))) {
				String version = dto.getVersionNo();
				OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(dir, INI_NAME)),
						"UTF-8");
				try {
					writer.write("Version=" + version + "\n");
				} finally {
					writer.close();
				}
				// The version is recorded only when the unpacked folder passes inspectIntegrity.
				// Otherwise message 5 is sent even though DOWNLOAD.ini is already written.
				if (DbscarUpgradeUtil.inspectIntegrity(binDir)) {
					DBDao dao = DBDao.getInstance(context);
					dao.setDownloadVersion(dao.getConnection(), version);
					ok = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs on every path, so the package is always removed and exactly one of 4 or 5
			// is sent.
			new File(zipPath).delete();
			handler.obtainMessage(ok ? 4 : 5, length, length, softId).sendToTarget();
			context.sendBroadcast(new Intent("show"));
		}
	}

	/**
	 * Message 0 carries the bytes received so far. No unpacking follows.
	 */
	private void failed(int count, int length) {
		handler.obtainMessage(0, count, length, softId).sendToTarget();
		context.sendBroadcast(new Intent("show"));
	}

	/**
	 * The walk is depth-first, so each folder is empty before its own delete. A missing folder
	 * (listFiles null) is left as it is.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}

	/**
	 * Close errors are only logged and do not change the download result.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
