package com.mibevik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.http.ServerAddress;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 检查APP版本: asks the configured version.latest address for the newest version of this app
 * (GET ?package=&version=; reply {"code":"0","data":{"version","url","description"}}) and tells
 * the caller's handler: 100 when the installed version is the newest, 101 when a newer one exists,
 * in which case a dialog offers to open its download address.
 */
public class MyApkUpdate {
	public static final int IS_NEW = 100;
	public static final int HAS_NEW = 101;
	/**
	 * Applies to the connect and to each read separately.
	 */
	private static final int TIMEOUT = 15 * 1000;
	private Context context;
	private Handler handler;

	private MyApkUpdate(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public static MyApkUpdate getMyApkUpdate(Context context, Handler handler) {
		return new MyApkUpdate(context, handler);
	}

	public void checkUpdateAsync() {
		// execute must be called on the UI thread. onPostExecute runs there too, which is why the
		// dialog and toast are shown from it.
		new AsyncTask<String, String, JSONObject>() {
			private String local;

			@Override
			protected JSONObject doInBackground(String... params) {
				try {
					// local is set here and read in onPostExecute; AsyncTask makes the value
					// visible there.
					local = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					// If the app's own version is unknown, it is sent as an empty version.
					local = "";
				}
				String url = InterfaceDao.search(InterfaceConfig.VERSION_LATEST);
				// No configured address is treated like a failed check: toast, and the handler
				// gets nothing.
				if (url == null || url.length() == 0) {
					return null;
				}
				// The separator keeps an existing query: ".../latest?app=1" becomes
				// ".../latest?app=1&package=...". Only the version is URL-encoded.
				url += (url.contains("?") ? "&" : "?") + "package=" + context.getPackageName() + "&version="
						+ urlEncode(local);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(ServerAddress.rewrite(url)).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (conn.getResponseCode() != 200) {
						return null;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					in.close();
					JSONObject json = new JSONObject(out.toString("UTF-8"));
					// optString also turns a numeric 0 into "0", so both forms count as success.
					if (!"0".equals(json.optString("code"))) {
						return null;
					}
					return json.optJSONObject("data");
				} catch (Exception e) {
					NLog.e("MyApkUpdate", "version check failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject data) {
				// On failure only the toast is shown; the handler gets neither IS_NEW nor HAS_NEW.
				if (data == null) {
					Toast.makeText(context, R.string.get_version_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				String newest = data.optString("version", "");
				// An empty server version, or one not newer than the installed one, counts as up
				// to date.
				if (newest.length() == 0 || DBDao.compareVersion(local, newest) >= 0) {
					handler.sendEmptyMessage(IS_NEW);
				} else {
					handler.sendEmptyMessage(HAS_NEW);
					showUpdateDialog(newest, data.optString("description", ""), data.optString("url", ""));
				}
			}
		}.execute();
	}

	private void showUpdateDialog(String version, String description, final String url) {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.new_version) + " " + version)
				.setMessage(description)
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With an empty url the button just closes the dialog.
						if (url.length() > 0) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							// Needed when context is not an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
