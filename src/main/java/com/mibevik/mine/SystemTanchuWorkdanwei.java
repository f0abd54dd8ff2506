package com.mibevik.mine;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431frame.R;

/**
 * 工作单位: saves the work unit with the technician info and broadcasts SystemTanchuWorkdanwei
 * (work_unit).
 */
public class SystemTanchuWorkdanwei extends SystemTanchuTechInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.mine_work_unit);
		editText.setText(extra("work_unit"));
	}

	@Override
	protected int save(String value) throws Exception {
		// The save carries all three technician fields, so introduction and level code are sent
		// back unchanged from the extras.
		return modify(extra("introduce"), value, extra("maintenance_leve_Code"));
	}

	@Override
	protected Intent savedBroadcast(String value) {
		return broadcast("SystemTanchuWorkdanwei", "work_unit", value);
	}
}
