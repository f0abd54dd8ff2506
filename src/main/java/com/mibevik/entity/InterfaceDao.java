package com.mibevik.entity;

import android.content.Context;
import android.os.Looper;

import com.mibevik.http.ServerAddress;
import com.mibevik.service.GetConfigTool;
import com.mibevik.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The address table of the server interfaces: search(key) gives the address that the per-region
 * configuration file (see GetConfigTool) lists for a key. The table is read from the local copy of
 * the file; getConfigFile downloads it anew.
 */
public class InterfaceDao {
	private static InterfaceDao instance;
	private static Map<String, String> urls = new HashMap<String, String>();
	private static InterfaceConfig config;
	/**
	 * Set before search's first download and never cleared, so search tries at most one download
	 * per process.
	 */
	private static boolean downloadTried;

	private InterfaceDao() {
	}

	public static synchronized InterfaceDao getInstance() {
		if (instance == null) {
			instance = new InterfaceDao();
		}
		return instance;
	}

	/**
	 * The address of a key (through ServerAddress.rewrite), or null when the configuration does not
	 * list it. With no table loaded
	 * yet, the local copy is read; with none stored, the file is downloaded once (not from the UI
	 * thread).
	 */
	public static synchronized String search(String key) {
		if (config == null) {
			load(GetConfigTool.parse(GetConfigTool.readLocal(context(), GetConfigTool.CONFIG_NAME)));
		}
		// Skips the main thread, where Android forbids network calls; a call from there leaves the
		// single try unused.
		if (config == null && !downloadTried && Looper.myLooper() != Looper.getMainLooper()) {
			downloadTried = true;
			getConfigFile(false);
		}
		return key == null ? null : ServerAddress.rewrite(urls.get(key));
	}

	/**
	 * Downloads the configuration file. areaChanged true: the file of GetConfigTool.tempArea
	 * replaces the stored one. false: the stored file is renewed for its own area (with none stored,
	 * the file of tempArea is fetched). An empty tempArea keeps the stored area. When the download
	 * fails, the stored file stays in use.
	 */
	public static synchronized void getConfigFile(boolean areaChanged) {
		Context context = context();
		InterfaceConfig local = GetConfigTool.parse(GetConfigTool.readLocal(context, GetConfigTool.CONFIG_NAME));
		String tempArea = GetConfigTool.tempArea == null ? "" : GetConfigTool.tempArea.trim();
		String area;
		// Example: stored area A, tempArea B; areaChanged true fetches B, false fetches A.
		if (local == null || (areaChanged && tempArea.length() > 0)) {
			area = tempArea;
		} else {
			area = local.getArea();
		}
		// The class lock is held during the download, so search and getConfigArea wait until it
		// ends.
		String text = GetConfigTool.download(area);
		InterfaceConfig downloaded = GetConfigTool.parse(text);
		// Only a reply that parses is saved, so a bad reply never replaces the stored file.
		if (downloaded != null) {
			GetConfigTool.saveLocal(context, GetConfigTool.CONFIG_NAME, text);
			load(downloaded);
		} else if (config == null) {
			load(local);
		}
	}

	/**
	 * The area of the stored configuration file named configName, "" when there is none.
	 */
	public static synchronized String getConfigArea(String configName) {
		InterfaceConfig stored = GetConfigTool.parse(GetConfigTool.readLocal(context(), configName));
		if (stored == null && GetConfigTool.CONFIG_NAME.equals(configName)) {
			stored = config;
		}
		return stored == null || stored.getArea() == null ? "" : stored.getArea();
	}

	private static void load(InterfaceConfig c) {
		if (c == null) {
			return;
		}
		// Built apart, then swapped in whole; a repeated key keeps its first value.
		Map<String, String> table = new HashMap<String, String>();
		for (InterfaceUrl url : c.getUrlList()) {
			if (!table.containsKey(url.getKey())) {
				table.put(url.getKey(), url.getValue());
			}
		}
		urls = table;
		config = c;
	}

	private static Context context() {
		return MyApplication.getInstance().getContext();
	}
}
