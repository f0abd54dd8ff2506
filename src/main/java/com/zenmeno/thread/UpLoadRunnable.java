package com.zenmeno.thread;

import android.content.Context;

import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.http.HttpTools;
import com.mibevik.http.ServerAddress;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.NLog;
import com.mibevik.util.SignUtils;
import com.zenmeno.customobjects.OnUpLoadingListener;
import com.zenmeno.customobjects.UpLoadInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传诊断报告: posts one report to the configured report.upload_diagnostic address (signed "?action="
 * call of the logged-in user: the report's fields as a form) and tells the listener the reply's
 * code, with the report's key id and address (data.id, data.url) when it is 0. A failed upload
 * reports code -1, so the caller keeps the report for later.
 */
public class UpLoadRunnable implements Runnable {
	private static final int TIMEOUT = 20 * 1000;
	private final OnUpLoadingListener listener;
	private final UpLoadInfo info;
	private final Context context;

	public UpLoadRunnable(OnUpLoadingListener listener, UpLoadInfo info, Context context) {
		this.listener = listener;
		this.info = info;
		this.context = context;
	}

	@Override
	public void run() {
		// Called on the thread running this, before any network work.
		listener.onStartUpLoad();
		int code = -1;
		String keyId = "";
		String url = "";
		try {
			String address = InterfaceDao.search(InterfaceConfig.REPORT_UPLOAD_DIAGNOSTIC);
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context, "TokenKey");
			// Without an "?action=" address or a logged-in user nothing is sent, and the listener
			// gets -1.
			if (address != null && address.contains("?action=") && cc != null && cc.length() > 0) {
				Map<String, String> form = form();
				// The signed map is a copy: action, user_id, app_id and ver are signed but not
				// posted in the body.
				Map<String, String> signed = new LinkedHashMap<String, String>(form);
				signed.put("action", HttpTools.getAction(address));
				signed.put("user_id", cc);
				signed.put("app_id", HttpTools.APP_ID);
				signed.put("ver", HttpTools.VER);
				// The sign covers exactly the posted fields. A field left out because it is empty
				// is not signed either.
				String sign = SignUtils.getSign(token, signed);
				JSONObject reply = post(HttpTools.getAllUrl(address, cc, sign).toString(), form);
				// A reply without code counts as -1.
				code = reply.optInt("code", -1);
				JSONObject data = reply.optJSONObject("data");
				if (data != null) {
					// id and url are taken whenever data is present, also for a non-zero code.
					keyId = data.optString("id", "");
					url = data.optString("url", "");
				}
			}
		} catch (Exception e) {
			NLog.e("UpLoadRunnable", "report upload failed: " + e);
			// A reply that is not JSON, or an error status raised by getInputStream, ends up here.
			code = -1;
		}
		listener.onFinishUpLoad(code, keyId, url);
	}

	private Map<String, String> form() {
		Map<String, String> form = new LinkedHashMap<String, String>();
		put(form, "fault_codes", info.getFault_codes());
		put(form, "data_flow", info.getData_flow());
		put(form, "conclusion", info.getConclusion());
		put(form, "diagnosis_time", info.getDiagnosis_time());
		put(form, "diagnosis_time_long", info.getDiagnosis_time_long());
		put(form, "serial_no", info.getSerial_no());
		put(form, "pro_serial_no", info.getPro_serial_no());
		put(form, "golo_id", info.getGoloId());
		put(form, "type", info.getType());
		put(form, "theme", info.getTheme());
		// Form names differ from the getter names here: lan, golo_id, gcar_lon and gcar_lat.
		put(form, "lan", info.getLanguage());
		put(form, "cars", info.getCars());
		put(form, "vin_code", info.getVin_code());
		put(form, "car_lon", info.getCar_lon());
		put(form, "car_lat", info.getCar_lat());
		put(form, "gcar_lon", info.getgCar_lon());
		put(form, "gcar_lat", info.getgCar_lat());
		put(form, "message_list", info.getMessage_list());
		put(form, "auto_code", info.getAuto_code());
		return form;
	}

	private static void put(Map<String, String> form, String name, String value) {
		// Null and empty values are left out, so the server sees the field as absent.
		if (value != null && value.length() > 0) {
			form.put(name, value);
		}
	}

	private static JSONObject post(String address, Map<String, String> form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Keys are fixed ASCII names and are not encoded. Values are URL-encoded as UTF-8, so
			// "a b&c" becomes a+b%26c.
			body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerAddress.rewrite(address)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 at the end of the stream; the > 0 test also stops on 0.
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return new JSONObject(bytes.toString("UTF-8"));
	}
}
