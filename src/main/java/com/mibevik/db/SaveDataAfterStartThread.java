package com.mibevik.db;

import android.content.Context;
import android.os.Handler;

import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.WelcomeActivity;
import com.mibevik.util.FindFiles;

import java.io.File;

/**
 * Start-up thread (WelcomeActivity.thread2), run when no program version is recorded: reads the
 * programs stored under every serial number folder of the product folder (FindFiles) into the
 * car_version table.
 */
public class SaveDataAfterStartThread extends StartUpThread {

	public SaveDataAfterStartThread(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected void work(DBDao dao) {
		String productDir = EasyDiagConstant.LOCAL_SERIALNO_PATH + EasyDiagConstant.PRODUCT_PATH_TYPE;
		for (String serialNo : FindFiles.getSerialNos(productDir)) {
			for (File packageDir : FindFiles.getPackageDirs(productDir, serialNo)) {
				// The package folder's name is used as the soft package id, and that id also
				// selects the area id.
				String softPackageId = packageDir.getName();
				// One failing package folder ends the whole walk, because StartUpThread catches
				// the exception once around work.
				dao.addToCarVer(FindFiles.getFilePathFromSD(packageDir.getPath() + "/", softPackageId,
						dao.queryAreaId(softPackageId, dao.getConnection()), serialNo), dao.getConnection());
			}
		}
	}

	@Override
	protected void markDone() {
		WelcomeActivity.thread2 = true;
	}
}
