package com.mibevik.mine;

import android.content.Intent;

import com.mibevik.http.HttpInfoProvider;
import com.mibevik.mine.model.BaseCode;

/**
 * The technician-info editors (work unit, introduction, maintenance level): the extras hold the
 * four values of the technician info (introduce, work_unit, car_info, maintenance_leve_Code);
 * public_expert.modify_tech_info is sent with all four, one of them changed.
 */
abstract class SystemTanchuTechInfo extends SystemTanchuBase {

	protected String extra(String name) {
		String value = getIntent().getStringExtra(name);
		// A missing extra becomes "", so no null reaches modifyTechInfo.
		return value == null ? "" : value;
	}

	/** Sends the technician info; the code of the reply, -2 when there was none. */
	protected int modify(String introduce, String workUnit, String level) {
		// car_info is never edited here; it is always resent from the extras.
		BaseCode code = HttpInfoProvider.getInstance().modifyTechInfo(token(), cc(), introduce, workUnit,
				extra("car_info"), level);
		// -2 is nonzero, so no reply counts as a failed save.
		return code == null ? -2 : code.getCode();
	}

	protected Intent broadcast(String action, String name, String value) {
		Intent intent = new Intent(action);
		intent.putExtra(name, value);
		return intent;
	}
}
