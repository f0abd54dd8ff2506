package com.mibevik.mine;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431frame.R;

/**
 * 编辑性别: picks data_sex1 ("1") or data_sex2 ("0"), starting from the extra "sex"; saves it
 * (user.set_base) and broadcasts changesex (sex).
 */
public class SystemTanchuSex extends SystemTanchuBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.mine_sex);
		// Labels and values are parallel: data_sex1 is "1", data_sex2 is "0". A sex extra other
		// than those leaves nothing checked.
		useChoices(new String[] { getString(R.string.data_sex1), getString(R.string.data_sex2) },
				new String[] { "1", "0" }, getIntent().getStringExtra("sex"));
	}

	@Override
	protected int save(String value) throws Exception {
		// The value sent is always "1" or "0", the value of the last row tapped.
		return Integer.valueOf(HttpInfoProvider.getInstance().setUserSex(cc(), APP_ID, SIGN, value, token())
				.getCode());
	}

	@Override
	protected Intent savedBroadcast(String value) {
		Intent intent = new Intent("changesex");
		intent.putExtra("sex", value);
		return intent;
	}
}
