package com.mibevik.db;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Records serial numbers of the user in the serial_number table; each map holds "serialNo" and,
 * when known, "cc" (the user).
 */
public class PortThread extends Thread {
	private final Context context;
	private final List<HashMap<String, String>> serialNos;

	public PortThread(Context context, List<HashMap<String, String>> serialNos) {
		this.context = context;
		this.serialNos = serialNos;
	}

	@Override
	public void run() {
		// A null list records nothing and touches no database.
		if (serialNos == null) {
			return;
		}
		DBDao dao = DBDao.getInstance(context);
		for (HashMap<String, String> map : serialNos) {
			// map.get gives null for a missing key, so a map without "cc" is recorded with no
			// user.
			dao.addSerialNo(map.get("serialNo"), map.get("cc"), dao.getConnection());
		}
	}
}
