package com.mibevik.service;

import android.content.Context;

import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceUrl;
import com.mibevik.http.ServerAddress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download and local copy of the per-region configuration file, the table that maps keys (SOAP
 * operation names, InterfaceConfig keys) to addresses.
 * Request: GET CONFIG_WEBSITE_PATH + "/config.urls" [+ "?area=" + area].
 * Reply (UTF-8 JSON, the shape of InterfaceConfig):
 * {"code":"0","msg":"...","version":"...","area":"...","urlList":[{"key":"...","value":"..."}, ...]}.
 * The accepted reply is kept as is in the app's files folder under CONFIG_NAME.
 */
public class GetConfigTool {
	/** Name of the local copy of the configuration file. */
	public static final String CONFIG_NAME = "x431_config.json";
	/** The region found from the network address; the next download asks for it. */
	public static String tempArea = "";

	/**
	 * The limit applies to the connect and to each read separately, so a slow reply can take
	 * longer than 15 s in total.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * The address of the configuration file of an area; the default region when area is empty.
	 */
	public static String getConfigUrl(String area) {
		StringBuilder url = new StringBuilder(EasyDiagConstant.CONFIG_WEBSITE_PATH);
		url.append("/").append(InterfaceConfig.CONFIG_URLS);
		// An area of only spaces counts as empty and gives the default region. Otherwise the area
		// is trimmed before encoding, so " cn " is sent as "?area=cn".
		if (area != null && area.trim().length() > 0) {
			try {
				// UTF-8 is always supported, so this catch exists only because the exception is
				// checked.
				url.append("?area=").append(URLEncoder.encode(area.trim(), "UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return url.toString();
	}

	/**
	 * Downloads the configuration file of an area; its text, or null when the server cannot be
	 * reached or does not answer 200.
	 */
	public static String download(String area) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(ServerAddress.rewrite(getConfigUrl(area)));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			// Only 200 is accepted. Any other status gives null, just as an unreachable server
			// does, so callers cannot tell the two apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readText(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (RuntimeException e) {
			// e.g. NetworkOnMainThreadException: no download from the UI thread
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The configuration in a reply text, or null when the text is not one or its code is not "0"
	 * or it lists no address.
	 */
	public static InterfaceConfig parse(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			InterfaceConfig config = new InterfaceConfig();
			// A missing code becomes null and fails the "0" test below. optString turns a numeric
			// 0 into "0", so both forms pass.
			config.setCode(json.optString("code", null));
			config.setMsg(json.optString("msg", null));
			config.setVersion(json.optString("version", null));
			config.setArea(json.optString("area", ""));
			List<InterfaceUrl> urls = new ArrayList<InterfaceUrl>();
			JSONArray list = json.optJSONArray("urlList");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject row = list.optJSONObject(i);
				// Rows without a key are dropped. A row with a key but no value is kept with a
				// null value.
				if (row == null || row.optString("key", "").length() == 0) {
					continue;
				}
				InterfaceUrl url = new InterfaceUrl();
				url.setKey(row.optString("key"));
				url.setValue(row.optString("value", null));
				urls.add(url);
			}
			config.setUrlList(urls);
			// The reply needs code "0" and at least one keyed row, so a reply whose rows all lack
			// keys is rejected.
			if (!"0".equals(config.getCode()) || urls.isEmpty()) {
				return null;
			}
			return config;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The text of a file in the app's files folder, or null when there is none.
	 */
	public static String readLocal(Context context, String name) {
		if (context == null) {
			return null;
		}
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			return null;
		}
		try {
			return readText(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes a file of the app's files folder (through a temporary file, so a reader never sees half
	 * of it); false when it cannot be written.
	 */
	public static boolean saveLocal(Context context, String name, String text) {
		if (context == null || text == null) {
			return false;
		}
		File dir = context.getFilesDir();
		// With CONFIG_NAME this is "x431_config.json.tmp", in the same folder as the target.
		File tmp = new File(dir, name + ".tmp");
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			File file = new File(dir, name);
			// Both files are in one folder, so the rename replaces the old file in a single step.
			// A failed rename returns false.
			return tmp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partly written temporary file.
			tmp.delete();
			return false;
		}
	}

	/** The UTF-8 text of a stream, which is closed. */
	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The bytes are decoded only after the whole stream is read, so a multi-byte character
			// split across two reads stays whole.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			// The stream is closed on every path, including a failed read.
			in.close();
		}
	}
}
