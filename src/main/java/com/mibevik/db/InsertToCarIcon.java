package com.mibevik.db;

import android.content.Context;
import android.os.Handler;

import com.mibevik.easydiag.util.CarIcon2EasyDiag;
import com.mibevik.expeditionphone.WelcomeActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Start-up thread (WelcomeActivity.thread1): stores the vehicle brand catalogue (CarIcon2EasyDiag:
 * softPackageId, name, name_zh, icon, areaId and sort key of every brand per region) in the
 * car_icon table.
 */
public class InsertToCarIcon extends StartUpThread {

	public InsertToCarIcon(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * Each region is one list of brand maps. An exception in one region ends the loop, but
	 * StartUpThread still marks this part done.
	 */
	@Override
	protected void work(DBDao dao) {
		for (List<HashMap<String, Object>> region : CarIcon2EasyDiag.data()) {
			dao.addCarIcons(region, dao.getConnection());
		}
	}

	@Override
	protected void markDone() {
		WelcomeActivity.thread1 = true;
	}
}
