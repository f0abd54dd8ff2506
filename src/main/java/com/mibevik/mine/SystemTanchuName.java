package com.mibevik.mine;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431frame.R;

/**
 * 修改名字: saves the nick name (user.set_base) and broadcasts changename (name).
 */
public class SystemTanchuName extends SystemTanchuBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.mine_name);
	}

	@Override
	protected int save(String value) throws Exception {
		// A reply code that is not a number throws, and the save counts as failed.
		return Integer.valueOf(HttpInfoProvider.getInstance().setUserName(cc(), APP_ID, SIGN, value, token())
				.getCode());
	}

	@Override
	protected Intent savedBroadcast(String value) {
		// MineInfo reads this action and the name key.
		Intent intent = new Intent("changename");
		intent.putExtra("name", value);
		return intent;
	}
}
