package com.mibevik.db;

import android.content.Context;
import android.os.Handler;

import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.WelcomeActivity;
import com.mibevik.util.FindFiles;

/**
 * Start-up thread (WelcomeActivity.thread3), run when no serial number is recorded: records the
 * serial numbers that have a folder of programs in the product folder.
 */
public class SaveSerialNoThread extends StartUpThread {

	public SaveSerialNoThread(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected void work(DBDao dao) {
		for (String serialNo : FindFiles.getSerialNos(EasyDiagConstant.LOCAL_SERIALNO_PATH
				+ EasyDiagConstant.PRODUCT_PATH_TYPE)) {
			// Only serial numbers that exist as folders are recorded, with no user (cc null),
			// unlike PortThread.
			dao.addSerialNo(serialNo, null, dao.getConnection());
		}
	}

	@Override
	protected void markDone() {
		WelcomeActivity.thread3 = true;
	}
}
