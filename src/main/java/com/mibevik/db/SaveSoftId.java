package com.mibevik.db;

import android.content.Context;

import com.car.result.DiagSoftIdListResult;

/**
 * Records the soft id of every package of a getDiagSoftIdList reply and gives the stored program
 * versions without one their id.
 */
public class SaveSoftId extends Thread {
	private final Context context;
	private final DiagSoftIdListResult result;

	public SaveSoftId(Context context, DiagSoftIdListResult result) {
		this.context = context;
		this.result = result;
	}

	@Override
	public void run() {
		// A missing reply or a missing list records nothing.
		if (result == null || result.getDiagSoftIdList() == null) {
			return;
		}
		DBDao dao = DBDao.getInstance(context);
		dao.saveSoftIds(result.getDiagSoftIdList(), dao.getConnection());
		// This runs after saveSoftIds so that stored versions can take the ids just saved.
		dao.updateUpgrade(dao.getConnection());
	}
}
