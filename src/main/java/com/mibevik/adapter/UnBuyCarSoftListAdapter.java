package com.mibevik.adapter;

import android.app.Activity;
import android.os.Handler;

import com.renvenix.x431frame.R;

import java.util.HashMap;
import java.util.List;

/**
 * The vehicle softs of a serial that are not bought (nothing stored for it yet) on
 * DownLoadCarListActivity; the rows are those of CarSoftListAdapter with a "not bought" state.
 */
public class UnBuyCarSoftListAdapter extends CarSoftListAdapter {

	public UnBuyCarSoftListAdapter(List<HashMap<String, Object>> list, Activity context,
			Handler mHandler, String language) {
		super(list, context, mHandler, language);
	}

	/**
	 * Every row shows the same "not bought" text, so the row's map is not read here.
	 */
	@Override
	protected String stateText(HashMap<String, Object> map) {
		return context.getResources().getString(R.string.nobuy_carsoft);
	}
}
