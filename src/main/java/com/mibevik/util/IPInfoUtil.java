package com.mibevik.util;

import com.mibevik.http.ServerAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Finds the region of the configuration file from the network: getNetIp asks the address service
 * for the address the device is seen with, ipToArea asks it for the region of an address. Both
 * answer plain text; "" when the service cannot be reached.
 */
public class IPInfoUtil {
	public static final String IP_URL = "http://ip.service.example/ip";
	public static final String AREA_URL = "http://ip.service.example/area?ip=";
	/**
	 * The timeout applies to the connect and to each read separately, so one call can take longer
	 * than 10 s.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * The public address of this device, "" when unknown.
	 */
	public String getNetIp() {
		return get(IP_URL);
	}

	/**
	 * The region (configuration area) of an address, "" when unknown.
	 */
	public String ipToArea(String ip) {
		if (ip == null || ip.trim().length() == 0) {
			return "";
		}
		try {
			// encode declares UnsupportedEncodingException, which is an IOException.
			return get(AREA_URL + URLEncoder.encode(ip.trim(), "UTF-8"));
		} catch (IOException e) {
			return "";
		}
	}

	private String get(String address) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ServerAddress.rewrite(address)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// For a non-200 answer the body is not read, and "" is returned.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				// Trimmed, so a trailing newline of the plain-text answer is dropped.
				return new String(out.toByteArray(), "UTF-8").trim();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (RuntimeException e) {
			// e.g. NetworkOnMainThreadException: no lookup from the UI thread
			e.printStackTrace();
			return "";
		} finally {
			// This runs on every return path, including the early "" ones.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
