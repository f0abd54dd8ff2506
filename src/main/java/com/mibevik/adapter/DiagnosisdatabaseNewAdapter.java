package com.mibevik.adapter;

import android.content.Context;

import com.mibevik.entity.CntSynNews;

import java.util.List;

/**
 * News rows (title and publishing time) of the news panels.
 */
public class DiagnosisdatabaseNewAdapter extends NewsRowAdapter<CntSynNews> {

	public DiagnosisdatabaseNewAdapter(List<CntSynNews> list, Context context) {
		super(list, context);
	}

	@Override
	protected String title(CntSynNews row) {
		return row.getTitle();
	}

	@Override
	protected String time(CntSynNews row) {
		// The time is shown exactly as the entity gives it, with no formatting.
		return row.getCreateTime();
	}
}
