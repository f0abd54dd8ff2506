package com.mibevik.mine;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431frame.R;

/**
 * 维修技术等级: picks the maintenance level (R.array.maintenance_leve; level code n is entry n-1),
 * saves it with the technician info and broadcasts SystemTanchuWxjsdj (maintenance_leve: its name,
 * maintenance_leve_Code: its code).
 */
public class SystemTanchuWxjsdj extends SystemTanchuTechInfo {
	private String[] levels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.mine_maintenance_leve);
		levels = getResources().getStringArray(R.array.maintenance_leve);
		// Codes are 1-based positions in the array: with three levels they are "1", "2" and "3".
		String[] codes = new String[levels.length];
		for (int i = 0; i < levels.length; i++) {
			codes[i] = String.valueOf(i + 1);
		}
		useChoices(levels, codes, extra("maintenance_leve_Code"));
	}

	@Override
	protected int save(String value) throws Exception {
		// Introduction and work unit are sent back unchanged from the extras, since the save
		// carries all three fields.
		return modify(extra("introduce"), extra("work_unit"), value);
	}

	@Override
	protected Intent savedBroadcast(String value) {
		Intent intent = broadcast("SystemTanchuWxjsdj", "maintenance_leve_Code", value);
		// value is one of the codes built in onCreate, so code n names levels[n - 1].
		intent.putExtra("maintenance_leve", levels[Integer.parseInt(value) - 1]);
		return intent;
	}
}
