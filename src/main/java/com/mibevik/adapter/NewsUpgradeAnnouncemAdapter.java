package com.mibevik.adapter;

import android.content.Context;

import com.mibevik.entity.CntSynUpdateInfo;

import java.util.List;

/**
 * Rows (title and time) of the update-announcement and sales-message panels.
 */
public class NewsUpgradeAnnouncemAdapter extends NewsRowAdapter<CntSynUpdateInfo> {

	public NewsUpgradeAnnouncemAdapter(List<CntSynUpdateInfo> list, Context context) {
		super(list, context);
	}

	@Override
	protected String title(CntSynUpdateInfo row) {
		return row.getTitle();
	}

	@Override
	protected String time(CntSynUpdateInfo row) {
		return row.getCreateTime();
	}
}
