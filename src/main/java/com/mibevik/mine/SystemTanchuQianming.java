package com.mibevik.mine;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431frame.R;

/**
 * 编辑个人签名: saves the signature (user.set_base) and broadcasts changeqianming (qianming).
 */
public class SystemTanchuQianming extends SystemTanchuBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.mine_signature);
	}

	@Override
	protected int save(String value) throws Exception {
		// A reply code that is not a number throws and counts as a failed save.
		return Integer.valueOf(HttpInfoProvider.getInstance().setUserSign(cc(), APP_ID, SIGN, value, token())
				.getCode());
	}

	@Override
	protected Intent savedBroadcast(String value) {
		// MineInfo reads this action and the qianming key.
		Intent intent = new Intent("changeqianming");
		intent.putExtra("qianming", value);
		return intent;
	}
}
