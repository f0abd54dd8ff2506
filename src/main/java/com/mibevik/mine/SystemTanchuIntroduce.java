package com.mibevik.mine;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431frame.R;

/**
 * 申请认证 / 个人简介: saves the introduction with the technician info (the application MineInfo
 * sends when every field is filled) and broadcasts SystemTanchuIntroduce (introduce).
 */
public class SystemTanchuIntroduce extends SystemTanchuTechInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.mine_introduce);
		// Replaces the base's "text" prefill with the introduce extra, or "" when it is absent.
		editText.setText(extra("introduce"));
		editText.setMinLines(4);
	}

	@Override
	protected int save(String value) throws Exception {
		// Work unit and level are resent unchanged from the extras.
		return modify(value, extra("work_unit"), extra("maintenance_leve_Code"));
	}

	@Override
	protected Intent savedBroadcast(String value) {
		return broadcast("SystemTanchuIntroduce", "introduce", value);
	}
}
